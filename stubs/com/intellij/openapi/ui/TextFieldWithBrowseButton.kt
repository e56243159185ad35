// Stand-in for the host IDE's path field (outside code): a text field with a browse button beside it.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import javax.swing.JButton
import javax.swing.JPanel
import com.intellij.ui.components.JBTextField
import javax.swing.JTextField

open class TextFieldWithBrowseButton : JPanel(BorderLayout()) {
  val textField: JTextField = JBTextField()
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

  /** The field without completion of the typed path. */
  class NoPathCompletion : TextFieldWithBrowseButton()

  fun addBrowseFolderListener(listener: TextBrowseFolderListener) = button.addActionListener {
    listener.descriptor.choose(this, null, text)?.let { text = it }
  }
}
