// Stand-in for the host IDE's editor navigation (outside code): shows a source file in a read-only window, scrolled to a line.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.diagnostic.Logger
import java.awt.Color
import java.awt.Font
import java.awt.GraphicsEnvironment
import java.io.File
import javax.swing.JFrame
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.text.DefaultHighlighter

class OpenFileDescriptor(val file: File, val line: Int) {
  /**
   * Each call here opens a new read-only window, not an editor tab as in the IntelliJ Platform;
   * when headless it only logs.
   */
  fun navigate(requestFocus: Boolean) {
    LOG.info("navigate to ${file.path}:${line + 1}")
    if (GraphicsEnvironment.isHeadless()) return
    val text = JTextArea(file.readText()).apply { isEditable = false; font = Font(Font.MONOSPACED, Font.PLAIN, 13) }
    val start = text.getLineStartOffset(line)
    text.highlighter.addHighlight(start, text.getLineEndOffset(line), DefaultHighlighter.DefaultHighlightPainter(Color(255, 240, 160)))
    JFrame("${file.name}:${line + 1}").apply {
      contentPane.add(JScrollPane(text))
      setSize(800, 600)
      setLocationRelativeTo(null)
      isVisible = true
    }
    text.caretPosition = start
    if (requestFocus) text.requestFocusInWindow()
  }

  companion object {
    private val LOG = Logger.getInstance(OpenFileDescriptor::class.java)
  }
}
