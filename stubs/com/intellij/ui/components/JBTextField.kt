// Stand-in for the host IDE's text field (outside code): a text field that shows a grey hint while empty.
package com.intellij.ui.components

import com.intellij.util.ui.StatusText
import java.awt.Graphics
import javax.swing.JTextField

class JBTextField : JTextField() {
  val emptyText = StatusText(this)

  override fun paintComponent(g: Graphics) {
    super.paintComponent(g)
    if (text.isEmpty()) emptyText.paint(g)
  }
}
