// Stand-in for the host IDE's transparent panel (outside code): a JPanel that paints no background.
package com.intellij.ui.components.panels

import java.awt.BorderLayout
import java.awt.Component
import java.awt.LayoutManager
import javax.swing.JPanel

open class NonOpaquePanel(layout: LayoutManager = BorderLayout()) : JPanel(layout) {
  init {
    isOpaque = false
  }

  constructor(layout: LayoutManager, component: Component) : this(layout) {
    add(component)
  }
}
