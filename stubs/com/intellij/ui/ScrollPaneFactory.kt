// Stand-in for the host IDE's scroll pane factory (outside code): scroll panes with or without a border.
package com.intellij.ui

import java.awt.Component
import javax.swing.JScrollPane

object ScrollPaneFactory {
  @JvmStatic
  @JvmOverloads
  fun createScrollPane(view: Component, withoutBorder: Boolean = false) = JScrollPane(view).apply { if (withoutBorder) border = null }
}
