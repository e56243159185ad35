// Stand-in for the host IDE's text attributes (outside code): the style and colour of a text fragment.
package com.intellij.ui

import java.awt.Color
import java.awt.Font

class SimpleTextAttributes(val style: Int, val fgColor: Color?) {
  companion object {
    @JvmField val REGULAR_ATTRIBUTES = SimpleTextAttributes(Font.PLAIN, null)
    @JvmField val REGULAR_BOLD_ATTRIBUTES = SimpleTextAttributes(Font.BOLD, null)
    @JvmField val GRAYED_ATTRIBUTES = SimpleTextAttributes(Font.PLAIN, Color.GRAY)
  }
}
