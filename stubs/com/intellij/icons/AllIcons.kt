// Stand-in for the host IDE's icon set (outside code): 16×16 placeholders, each a glyph or blank.
package com.intellij.icons

import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

object AllIcons {
  object General {
    /**
     * Blank image, unlike the IDE's Reset icon, which draws a picture.
     */
    val Reset: Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
    val ActualZoom: Icon = glyph("1:1")
    val ZoomIn: Icon = glyph("+")
    val ZoomOut: Icon = glyph("\u2212")
    val Settings: Icon = glyph("\u2699")
  }

  object Actions {
    val Back: Icon = glyph("\u2190")
    val Forward: Icon = glyph("\u2192")
    val Dump: Icon = glyph("\u2193")
    val More: Icon = glyph("\u22EE")
  }

  object Profiler {
    val Rec: Icon = glyph("\u25CF")
    val RecInactive: Icon = glyph("\u25CB")
  }

  private fun glyph(text: String): Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB).also {
    val g = it.createGraphics()
    g.color = java.awt.Color.DARK_GRAY
    g.font = java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, if (text.length > 1) 9 else 14)
    g.drawString(text, (16 - g.fontMetrics.stringWidth(text)) / 2, 13)
    g.dispose()
  })
}
