// Stand-in for the host IDE's breadcrumbs (outside code): a row of links, one per crumb, separated by "›"; a click selects the crumb.
package com.intellij.ui.components.breadcrumbs

import java.awt.Cursor
import java.awt.FlowLayout
import java.awt.event.InputEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JLabel

open class Breadcrumbs : JComponent() {
  private val listeners = ArrayList<(Crumb, InputEvent?) -> Unit>()

  init {
    layout = FlowLayout(FlowLayout.LEFT, 4, 2)
  }

  fun setCrumbs(crumbs: Iterable<Crumb>) {
    removeAll()
    crumbs.forEachIndexed { i, crumb ->
      if (i > 0) add(JLabel("\u203a"))
      add(JLabel(crumb.text).apply {
        toolTipText = crumb.tooltip
        cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
        addMouseListener(object : MouseAdapter() {
          override fun mouseClicked(e: MouseEvent) = listeners.forEach { it(crumb, e) }
        })
      })
    }
    revalidate()
    repaint()
  }

  fun onSelect(listener: (Crumb, InputEvent?) -> Unit) {
    listeners += listener
  }
}
