// Stand-in for the host IDE's console text kinds (outside code): the colour printed text gets.
package com.intellij.execution.ui

import java.awt.Color

class ConsoleViewContentType(val color: Color) {
  companion object {
    @JvmField val NORMAL_OUTPUT = ConsoleViewContentType(Color.BLACK)
  }
}
