// Stand-in for the host IDE's coloured text component (outside code): a label showing appended fragments in their own styles.
package com.intellij.ui

import javax.swing.JLabel

open class SimpleColoredComponent : JLabel() {
  private val fragments = ArrayList<Pair<String, SimpleTextAttributes>>()

  fun append(fragment: String, attributes: SimpleTextAttributes = SimpleTextAttributes.REGULAR_ATTRIBUTES) {
    fragments += fragment to attributes
    text = fragments.joinToString("", "<html>") { (text, a) ->
      val escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
      val styled = if (a.style and SimpleTextAttributes.STYLE_BOLD != 0) "<b>$escaped</b>" else escaped
      a.fgColor?.let { "<font color='#%06x'>%s</font>".format(it.rgb and 0xffffff, styled) } ?: styled
    }
  }

  open fun clear() {
    fragments.clear()
    text = ""
    icon = null
  }

  /** The plain text of the fragments. */
  fun getCharSequence(): CharSequence = fragments.joinToString("") { it.first }
}
