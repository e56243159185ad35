// Stand-in for the host IDE's opaque panel (outside code): a panel that paints its background.
package com.intellij.ui.components.panels

import java.awt.LayoutManager
import javax.swing.JPanel

class OpaquePanel(layout: LayoutManager) : JPanel(layout) {
  init {
    isOpaque = true
  }
}
