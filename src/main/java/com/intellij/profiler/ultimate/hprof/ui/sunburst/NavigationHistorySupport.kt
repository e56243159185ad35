package com.intellij.profiler.ultimate.hprof.ui.sunburst

/** Back and forward through the visited items; a new item drops the forward ones. */
internal class NavigationHistorySupport<T> {
  private val items = ArrayList<T>()
  private var current = -1

  /** Ignored when [item] is the current one. */
  fun add(item: T) {
    if (current >= 0 && items[current] == item) return
    while (items.size > current + 1) items.removeAt(items.size - 1)
    items += item
    current++
  }

  fun hasPrev() = current > 0
  fun hasNext() = current < items.size - 1

  /** Moves back one item and returns it; null at the start. */
  val prev: T? get() = if (hasPrev()) items[--current] else null

  /** Moves forward one item and returns it; null at the end. */
  val next: T? get() = if (hasNext()) items[++current] else null

  fun clear() {
    items.clear()
    current = -1
  }
}
