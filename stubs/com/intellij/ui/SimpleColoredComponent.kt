// Stand-in for the host IDE's coloured text (outside code): a label of text fragments, each with its own style and colour.
package com.intellij.ui

import java.awt.Font
import javax.swing.JLabel

open class SimpleColoredComponent : JLabel() {
  /** The fragments appended since the last [clear]. */
  val fragments = ArrayList<Pair<String, SimpleTextAttributes>>()

  init {
    font = font.deriveFont(Font.PLAIN)
  }

  fun append(text: String, attributes: SimpleTextAttributes = SimpleTextAttributes.REGULAR_ATTRIBUTES) {
    fragments += text to attributes
    update()
  }

  fun clear() {
    fragments.clear()
    update()
  }

  /** Shows the fragments as one line of HTML; [mark] (case ignored) is highlighted where it occurs. */
  fun update(mark: String = "") {
    text = if (fragments.isEmpty()) "" else fragments.joinToString("", "<html><nobr>", "</nobr></html>") { (text, a) ->
      var html = text.replace("&", "&amp;").replace("<", "&lt;")
      if (mark.isNotEmpty()) html = html.replace(Regex(Regex.escape(mark), RegexOption.IGNORE_CASE)) { "<span style='background:#f6e58d'>${it.value}</span>" }
      if (a.style and Font.BOLD != 0) html = "<b>$html</b>"
      if (a.fgColor != null) "<font color='#%06x'>%s</font>".format(a.fgColor.rgb and 0xffffff, html) else html
    }
  }
}
