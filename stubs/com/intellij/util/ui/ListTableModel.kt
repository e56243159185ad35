// Stand-in for the host IDE's list table model (outside code): a table of row items whose cells their ColumnInfos read and edit.
package com.intellij.util.ui

import javax.swing.SortOrder
import javax.swing.table.AbstractTableModel

class ListTableModel<Item>(private vararg val columns: ColumnInfo<Item, *>) : AbstractTableModel() {
  private var rows = ArrayList<Item>()

  var items: List<Item>
    get() = rows
    set(value) {
      rows = ArrayList(value)
      fireTableDataChanged()
    }

  fun addRow(item: Item) {
    rows += item
    fireTableRowsInserted(rows.size - 1, rows.size - 1)
  }

  fun removeRow(index: Int) {
    rows.removeAt(index)
    fireTableRowsDeleted(index, index)
  }

  override fun getRowCount() = items.size
  override fun getColumnCount() = columns.size
  override fun getColumnName(column: Int): String = columns[column].name
  override fun getValueAt(row: Int, column: Int) = columns[column].valueOf(rows[row])
  override fun isCellEditable(row: Int, column: Int) = columns[column].isCellEditable(rows[row])

  override fun setValueAt(value: Any?, row: Int, column: Int) {
    @Suppress("UNCHECKED_CAST") (columns[column] as ColumnInfo<Item, Any?>).setValue(rows[row], value)
    fireTableRowsUpdated(row, row)
  }

  /** The column the table first sorts by (-1: none), in [sortOrder]. */
  var sortColumn = -1
    private set
  var sortOrder = SortOrder.ASCENDING
    private set

  constructor(columns: Array<ColumnInfo<Item, *>>, items: List<Item>, sortColumn: Int = -1, sortOrder: SortOrder = SortOrder.ASCENDING) : this(*columns) {
    rows = ArrayList(items)
    this.sortColumn = sortColumn
    this.sortOrder = sortOrder
  }

  fun getItem(row: Int): Item = rows[row]
  fun getColumnInfos(): Array<out ColumnInfo<Item, *>> = columns
  override fun getColumnClass(column: Int): Class<*> = columns[column].columnClass
}
