// Stand-in for the host IDE's console text kinds (outside code): the style of normal, error and system output.
package com.intellij.execution.ui

import java.awt.Color
import javax.swing.text.AttributeSet
import javax.swing.text.SimpleAttributeSet
import javax.swing.text.StyleConstants

class ConsoleViewContentType private constructor(val attributes: AttributeSet) {
  companion object {
    @JvmField val NORMAL_OUTPUT = ConsoleViewContentType(SimpleAttributeSet())
    @JvmField val ERROR_OUTPUT = ConsoleViewContentType(SimpleAttributeSet().apply { StyleConstants.setForeground(this, Color.RED) })
    @JvmField val SYSTEM_OUTPUT = ConsoleViewContentType(SimpleAttributeSet().apply { StyleConstants.setForeground(this, Color.GRAY) })
  }
}
