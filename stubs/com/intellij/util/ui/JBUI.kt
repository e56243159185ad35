// Stand-in for the host IDE's UI scaling helpers (outside code): borders, unscaled.
package com.intellij.util.ui

import javax.swing.BorderFactory
import javax.swing.border.Border

object JBUI {
  object Borders {
    @JvmStatic
    fun empty(): Border = BorderFactory.createEmptyBorder()
  }
}
