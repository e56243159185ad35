// Stand-in for the profiler core's sortable table (outside code): the first header click sorts descending for the columns the predicate picks; widths follow the proportion rule.
package com.intellij.profiler.ui

import com.intellij.ui.table.TableView
import com.intellij.util.ui.ColumnInfo

abstract class ArbitraryFirstSortOrderTableView<T>(private val descendingFirst: (Class<out ColumnInfo<*, *>>) -> Boolean) : TableView<T>() {
  abstract fun getProportionRule(): TableRowsProportionRule

  override fun isDescendingFirst(column: Int) = descendingFirst(model.getColumnInfos()[column].javaClass)

  override fun doLayout() {
    val rule = getProportionRule()
    for (i in 0 until columnCount) columnModel.getColumn(i).preferredWidth = (width * rule.proportion(i, columnCount)).toInt()
    super.doLayout()
  }
}
