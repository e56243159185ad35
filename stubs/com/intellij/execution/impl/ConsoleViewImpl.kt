// Stand-in for the host IDE's console (outside code): a read-only styled text pane in a scroll pane.
package com.intellij.execution.impl

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.project.Project
import java.awt.Font
import javax.swing.JScrollPane
import javax.swing.JTextPane
import javax.swing.text.SimpleAttributeSet
import javax.swing.text.StyleConstants

class ConsoleViewImpl(project: Project, viewer: Boolean) : ConsoleView {
  private val text = JTextPane().apply { isEditable = false; font = Font(Font.MONOSPACED, Font.PLAIN, 13) }
  private val pane = JScrollPane(text)

  override fun getComponent() = pane

  /**
   * Inserts at once; the IDE's console buffers printed text and adds it later on the UI thread.
   */
  override fun print(text: String, contentType: ConsoleViewContentType) {
    val attributes = SimpleAttributeSet().apply { StyleConstants.setForeground(this, contentType.color) }
    this.text.document.insertString(this.text.document.length, text, attributes)
  }

  override fun clear() = text.document.remove(0, text.document.length)

  override fun scrollTo(offset: Int) {
    text.caretPosition = offset.coerceIn(0, text.document.length)
  }

  override fun dispose() {}
}
