// Stand-in for the host IDE's path field (outside code): a text field with a browse button beside it.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import javax.swing.JButton
import javax.swing.JPanel
import javax.swing.JTextField

class TextFieldWithBrowseButton : JPanel(BorderLayout()) {
  val textField = JTextField()
  val button = JButton("…")

  var text: String
    get() = textField.text
    set(value) {
      textField.text = value
    }

  init {
    add(textField)
    add(button, BorderLayout.EAST)
  }
}
