// Stand-in for the host IDE's table speed search (outside code): selects the first row whose item text contains the typed query.
package com.intellij.ui

import com.intellij.ui.table.TableView

abstract class TableViewSpeedSearch<Item>(private val table: TableView<Item>) : SpeedSearchBase(table) {
  abstract fun getItemText(element: Item): String?

  override fun selectFirstMatch(query: String) {
    val row = (0 until table.rowCount).firstOrNull {
      getItemText(table.model.getItem(table.convertRowIndexToModel(it)))?.contains(query, ignoreCase = true) == true
    } ?: return
    table.setRowSelectionInterval(row, row)
    table.scrollRectToVisible(table.getCellRect(row, 0, true))
  }
}
