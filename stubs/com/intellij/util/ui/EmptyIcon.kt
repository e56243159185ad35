// Stand-in for the host IDE's empty icon (outside code): a blank icon that keeps a place.
package com.intellij.util.ui

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

class EmptyIcon(private val size: Int) : Icon {
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
  override fun getIconWidth() = size
  override fun getIconHeight() = size

  companion object {
    @JvmField val ICON_16 = EmptyIcon(16)
  }
}
