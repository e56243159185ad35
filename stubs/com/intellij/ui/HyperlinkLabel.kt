// Stand-in for the host IDE's link (outside code): underlined text that, while enabled, reports a click as an activated hyperlink.
package com.intellij.ui

import java.awt.Color
import java.awt.Cursor
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JLabel
import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener

class HyperlinkLabel(text: String) : JLabel("<html><u>$text</u></html>") {
  private val listeners = ArrayList<HyperlinkListener>()

  init {
    foreground = Color(40, 100, 200)
    cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
    addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) = doClick()
    })
  }

  fun addHyperlinkListener(listener: HyperlinkListener) {
    listeners += listener
  }

  fun doClick() {
    if (isEnabled) listeners.forEach { it.hyperlinkUpdate(HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, null)) }
  }
}
