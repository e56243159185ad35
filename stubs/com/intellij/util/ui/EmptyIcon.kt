// Stand-in for the host IDE's empty icon (outside code): a blank icon that keeps a place.
package com.intellij.util.ui

import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

object EmptyIcon {
  @JvmField val ICON_16: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
}
