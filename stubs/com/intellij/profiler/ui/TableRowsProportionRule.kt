// Stand-in for the profiler core's column proportions (outside code): how a table's width is shared among its columns.
package com.intellij.profiler.ui

abstract class TableRowsProportionRule {
  /** The share of the table's width that column [index] of [count] gets. */
  abstract fun proportion(index: Int, count: Int): Float

  /** Every column but the first gets [share]; the first gets the rest. */
  class CustomFirst(private val share: Float) : TableRowsProportionRule() {
    override fun proportion(index: Int, count: Int) = if (index == 0) 1 - share * (count - 1) else share
  }
}
