// Stand-in for the host IDE's table cell renderer (outside code): coloured text fragments that a subclass appends for each cell.
package com.intellij.ui

import java.awt.Component
import javax.swing.JTable
import javax.swing.table.TableCellRenderer

abstract class ColoredTableCellRenderer : SimpleColoredComponent(), TableCellRenderer {
  abstract fun customizeCellRenderer(table: JTable, value: Any?, selected: Boolean, hasFocus: Boolean, row: Int, column: Int)

  override fun getTableCellRendererComponent(table: JTable, value: Any?, selected: Boolean, hasFocus: Boolean, row: Int, column: Int): Component {
    clear()
    isOpaque = true
    foreground = if (selected) table.selectionForeground else table.foreground
    background = if (selected) table.selectionBackground else table.background
    customizeCellRenderer(table, value, selected, hasFocus, row, column)
    return this
  }
}
