// Stand-in for the profiler core's tree-table renderers (outside code): wraps the renderer of each table column.
package com.intellij.profiler.ui.treetable

import com.intellij.ui.components.JBTreeTable
import javax.swing.table.TableCellRenderer

object DefaultTreeTableCellRenderer {
  @JvmStatic
  fun install(treeTable: JBTreeTable, wrap: (TableCellRenderer) -> TableCellRenderer) {
    val table = treeTable.table
    for (i in 0 until table.columnModel.columnCount) {
      val column = table.columnModel.getColumn(i)
      column.cellRenderer = wrap(column.cellRenderer ?: table.getDefaultRenderer(table.getColumnClass(i)))
    }
  }
}
