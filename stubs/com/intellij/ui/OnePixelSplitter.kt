// Stand-in for the host IDE's splitter (outside code): a split pane with a one-pixel divider at a given proportion.
package com.intellij.ui

import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JSplitPane

open class OnePixelSplitter(vertical: Boolean = false, proportion: Float = 0.5f) : JPanel(BorderLayout()) {
  private val split = JSplitPane(if (vertical) JSplitPane.VERTICAL_SPLIT else JSplitPane.HORIZONTAL_SPLIT).apply {
    dividerSize = 1
    resizeWeight = proportion.toDouble()
  }
  var firstComponent: JComponent?
    get() = split.leftComponent as JComponent?
    set(value) { split.leftComponent = value }
  var secondComponent: JComponent?
    get() = split.rightComponent as JComponent?
    set(value) { split.rightComponent = value }
  var proportion: Float = proportion
    set(value) { field = value; split.resizeWeight = value.toDouble(); split.setDividerLocation(value.toDouble()) }

  init { add(split) }
}
