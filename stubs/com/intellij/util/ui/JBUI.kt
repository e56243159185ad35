// Stand-in for the host IDE's UI helpers (outside code): empty and line borders.
package com.intellij.util.ui

import java.awt.Color
import javax.swing.BorderFactory
import javax.swing.UIManager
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
    fun emptyLeft(left: Int): Border = empty(0, left, 0, 0)

    @JvmStatic
    fun empty(): Border = empty(0)

    @JvmStatic
    fun empty(vertical: Int, horizontal: Int): Border = empty(vertical, horizontal, vertical, horizontal)

    @JvmStatic
    fun customLineTop(color: Color): Border = customLine(color, 1, 0, 0, 0)
  }

  /** This host draws at 1:1. */
  @JvmStatic
  fun scale(size: Int) = size

  object CurrentTheme {
    object Table {
      object Hover {
        /**
         * The focused flag is ignored here. The host's theme gives focused and unfocused tables
         * their own hover colours.
         */
        @JvmStatic
        fun background(focused: Boolean): Color = UIManager.getColor("Table.selectionBackground")?.let { Color(it.red, it.green, it.blue, 60) } ?: Color(0xDDE8FF)
      }
    }
  }
}
