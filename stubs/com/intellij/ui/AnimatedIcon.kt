// Stand-in for the host IDE's busy icon (outside code): an arc that turns while painted.
package com.intellij.ui

import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

open class AnimatedIcon : Icon {
  class Default : AnimatedIcon()

  override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
    g.color = Color.GRAY
    g.drawArc(x + 2, y + 2, 12, 12, (System.currentTimeMillis() / 3 % 360).toInt(), 270)
    c?.repaint(100)
  }

  override fun getIconWidth() = 16
  override fun getIconHeight() = 16
}
