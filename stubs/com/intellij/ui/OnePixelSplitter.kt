// Stand-in for the host IDE's splitter (outside code): a split pane with a thin divider, placed at a proportion of its size.
package com.intellij.ui

import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JSplitPane
import javax.swing.plaf.basic.BasicSplitPaneUI

open class OnePixelSplitter(vertical: Boolean = false, proportion: Float = 0.5f) : JPanel(BorderLayout()) {
  private val split = JSplitPane(if (vertical) JSplitPane.VERTICAL_SPLIT else JSplitPane.HORIZONTAL_SPLIT).apply { dividerSize = 3; border = null }
  private var placed = false

  init {
    add(split)
  }

  var proportion: Float = proportion
    set(value) {
      field = value
      split.resizeWeight = value.toDouble()
      placed = false
      revalidate()
    }

  var firstComponent: JComponent?
    get() = split.leftComponent as JComponent?
    set(value) { split.leftComponent = value }

  var secondComponent: JComponent?
    get() = split.rightComponent as JComponent?
    set(value) { split.rightComponent = value }

  val divider: JComponent get() = (split.ui as BasicSplitPaneUI).divider

  override fun doLayout() {
    super.doLayout()
    if (!placed && width > 0) {
      placed = true
      split.setDividerLocation(proportion.toDouble())
    }
  }
}
