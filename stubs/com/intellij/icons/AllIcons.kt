// Stand-in for the host IDE's icon set (outside code): blank 16×16 placeholders.
package com.intellij.icons

import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

object AllIcons {
  object General {
    val Reset: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
  }

  object Profiler {
    val Rec: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB).apply { createGraphics().run { color = java.awt.Color.RED; fillOval(3, 3, 10, 10) } })
    val RecInactive: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB).apply { createGraphics().run { color = java.awt.Color.GRAY; fillOval(3, 3, 10, 10) } })
  }
}
