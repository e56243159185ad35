// Stand-in for the host IDE's command-line editor (outside code): a text field whose expand button edits its entries one per line.
package com.intellij.ui

import java.awt.BorderLayout
import javax.swing.JButton
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.JTextField

class RawCommandLineEditor(private val split: (String) -> List<String>, private val join: (List<String>) -> String) : JPanel(BorderLayout()) {
  private val field = JTextField()

  init {
    add(field)
    add(JButton("…").apply { addActionListener { expand() } }, BorderLayout.EAST)
  }

  fun getText(): String = field.text

  fun setText(text: String?) {
    field.text = text
  }

  private fun expand() {
    val area = JTextArea(split(field.text).joinToString("\n"), 8, 40)
    if (JOptionPane.showConfirmDialog(this, JScrollPane(area), null, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
      field.text = join(area.text.lines().filter(String::isNotBlank))
    }
  }
}
