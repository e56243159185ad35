// Stand-in for the host IDE's console (outside code): a read-only text pane that appends styled output on the event thread.
package com.intellij.execution.impl

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.project.Project
import javax.swing.JScrollPane
import javax.swing.JTextPane
import javax.swing.SwingUtilities

class ConsoleViewImpl(val project: Project, viewer: Boolean) : ConsoleView {
  private val text = JTextPane().apply { isEditable = !viewer }
  private val scrollPane = JScrollPane(text)

  override fun getComponent() = scrollPane
  override fun getPreferredFocusableComponent() = text

  override fun print(text: String, contentType: ConsoleViewContentType) = SwingUtilities.invokeLater {
    this.text.document.run { insertString(length, text, contentType.attributes) }
  }

  override fun clear() = SwingUtilities.invokeLater { text.text = "" }
  override fun scrollTo(offset: Int) = SwingUtilities.invokeLater { text.caretPosition = offset.coerceIn(0, text.document.length) }
  override fun dispose() {}
}
