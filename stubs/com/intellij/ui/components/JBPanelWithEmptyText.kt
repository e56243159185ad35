// Stand-in for the host IDE's panel with empty-state text (outside code): paints its status text while no child is visible.
package com.intellij.ui.components

import com.intellij.util.ui.StatusText
import java.awt.Graphics
import java.awt.LayoutManager
import javax.swing.JPanel

open class JBPanelWithEmptyText(layout: LayoutManager) : JPanel(layout) {
  val emptyText = StatusText()

  override fun paintComponent(g: Graphics) {
    super.paintComponent(g)
    if (components.none { it.isVisible }) emptyText.paint(this, g)
  }
}
