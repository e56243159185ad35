// Stand-in for the profiler core's table search (outside code): typing in the table filters its rows to those whose text contains what was typed.
package com.intellij.profiler.ui

import com.intellij.ui.speedSearch.SpeedSearchUtil
import com.intellij.ui.table.TableView
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import javax.swing.DefaultRowSorter
import javax.swing.RowFilter

/** Backspace removes the last typed character, Escape clears the search; the query is kept for [SpeedSearchUtil]. */
fun <T> filteringTableViewSpeedSearch(table: TableView<T>, toText: (T) -> String?) {
  table.addKeyListener(object : KeyAdapter() {
    override fun keyTyped(e: KeyEvent) {
      val query = SpeedSearchUtil.getQuery(table)
      val next = when {
        e.keyChar == '\b' -> query.dropLast(1)
        e.keyChar.code == KeyEvent.VK_ESCAPE -> ""
        e.keyChar.isISOControl() -> return
        else -> query + e.keyChar
      }
      table.putClientProperty(SpeedSearchUtil.QUERY, next)
      @Suppress("UNCHECKED_CAST") val sorter = table.rowSorter as DefaultRowSorter<*, Int>
      sorter.rowFilter = if (next.isEmpty()) null else object : RowFilter<Any, Int>() {
        override fun include(entry: Entry<out Any, out Int>) = toText(table.model.getItem(entry.identifier))?.contains(next, true) == true
      }
      e.consume()
    }
  })
}
