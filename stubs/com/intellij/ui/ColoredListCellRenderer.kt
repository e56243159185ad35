// Stand-in for the host IDE's list cell renderer (outside code): a coloured text component that subclasses fill per item.
package com.intellij.ui

import com.intellij.ui.render.RenderingUtil
import java.awt.Component
import javax.swing.JList
import javax.swing.ListCellRenderer

abstract class ColoredListCellRenderer<T> : SimpleColoredComponent(), ListCellRenderer<T> {
  protected abstract fun customizeCellRenderer(list: JList<out T>, value: T, index: Int, selected: Boolean, hasFocus: Boolean)

  override fun getListCellRendererComponent(list: JList<out T>, value: T, index: Int, selected: Boolean, hasFocus: Boolean): Component {
    clear()
    isOpaque = true
    background = if (selected) list.selectionBackground else list.background
    foreground = RenderingUtil.getForeground(list, selected)
    customizeCellRenderer(list, value, index, selected, hasFocus)
    return this
  }
}
