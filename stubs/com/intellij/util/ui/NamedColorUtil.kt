// Stand-in for the host IDE's named colours (outside code): the colour of separating lines.
package com.intellij.util.ui

import java.awt.Color
import javax.swing.UIManager

object NamedColorUtil {
  @JvmStatic
  fun getBoundsColor(): Color = UIManager.getColor("Separator.foreground") ?: Color.LIGHT_GRAY
}
