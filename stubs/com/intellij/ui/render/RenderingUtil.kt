// Stand-in for the host IDE's rendering helpers (outside code): the colours a list row is drawn with.
package com.intellij.ui.render

import java.awt.Color
import javax.swing.JList

object RenderingUtil {
  @JvmStatic
  fun getForeground(list: JList<*>, selected: Boolean): Color = if (selected) list.selectionForeground else list.foreground

  /** A client key: a Supplier<Color> for the selected rows' background. */
  @JvmField val CUSTOM_SELECTION_BACKGROUND = "CUSTOM_SELECTION_BACKGROUND"
}
