package com.intellij.profiler.ultimate.hprof.api.visitors

import java.util.Collections

/** Adds every non-null value to [list]. */
class CollectMuiVisitor<T>(private val list: MutableList<in T>) : MuiVisitor<T> {
  override fun accept(value: T?): Boolean {
    if (value != null) list.add(value)
    return true
  }
}

/** Keeps the [maxSize] first values in [cmp] order, sorted on every accept. */
class MuiVisitorWithComparator<T>(initialCapacity: Int, private val maxSize: Int, private val cmp: Comparator<in T>) : MuiVisitor<T> {
  val result: MutableList<T> = ArrayList(initialCapacity)

  override fun accept(value: T?): Boolean {
    if (value == null) return true
    val found = Collections.binarySearch(result, value, cmp)
    val index = if (found < 0) -found - 1 else found
    if (index < maxSize) {
      result.add(index, value)
      if (result.size > maxSize) result.removeAt(result.size - 1)
    }
    return true
  }
}

/** Iterates [count] values from [from]; a negative count goes to the end. */
class ArrayLongIterator(private val values: LongArray, count: Int, private var from: Int) : LongIterator() {
  private val end = if (count < 0) values.size else minOf(values.size, from + count)

  override fun hasNext() = from < end
  override fun nextLong() = if (from < end) values[from++] else throw NoSuchElementException()
}
