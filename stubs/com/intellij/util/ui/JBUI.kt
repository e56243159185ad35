// Stand-in for the host IDE's UI helpers (outside code): empty and line borders.
package com.intellij.util.ui

import java.awt.Color
import javax.swing.BorderFactory
import javax.swing.border.Border

object JBUI {
  object Borders {
    @JvmStatic
    fun empty(all: Int): Border = empty(all, all, all, all)

    @JvmStatic
    fun empty(top: Int, left: Int, bottom: Int, right: Int): Border = BorderFactory.createEmptyBorder(top, left, bottom, right)

    @JvmStatic
    fun customLine(color: Color, top: Int, left: Int, bottom: Int, right: Int): Border = BorderFactory.createMatteBorder(top, left, bottom, right, color)

    @JvmStatic
    fun customLineTop(color: Color): Border = customLine(color, 1, 0, 0, 0)

    @JvmStatic
    fun empty(): Border = empty(0)
  }
}
