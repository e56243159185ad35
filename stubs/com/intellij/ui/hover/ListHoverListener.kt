// Stand-in for the host IDE's list hover listener (outside code): keeps the index of the list row under the mouse, -1 for none.
package com.intellij.ui.hover

import java.awt.Component
import java.awt.Point
import javax.swing.JList

abstract class ListHoverListener : HoverListener() {
  abstract fun onHover(list: JList<*>, index: Int)

  override fun mouseEntered(component: Component, x: Int, y: Int) = mouseMoved(component, x, y)

  override fun mouseMoved(component: Component, x: Int, y: Int) {
    val list = component as JList<*>
    val i = list.locationToIndex(Point(x, y))
    update(list, if (i >= 0 && list.getCellBounds(i, i)?.contains(x, y) == true) i else -1)
  }

  override fun mouseExited(component: Component) = update(component as JList<*>, -1)

  /**
   * Every move is reported here, whether the row changed or not. The host's listener stores and
   * reports only a new index.
   */
  private fun update(list: JList<*>, index: Int) {
    list.putClientProperty(KEY, index)
    onHover(list, index)
  }

  companion object {
    private const val KEY = "ListHoverListener.index"

    @JvmField
    val DEFAULT: ListHoverListener = object : ListHoverListener() {
      override fun onHover(list: JList<*>, index: Int) = list.repaint()
    }

    @JvmStatic
    fun <T> getHoveredIndex(list: JList<out T>): Int = list.getClientProperty(KEY) as? Int ?: -1
  }
}
