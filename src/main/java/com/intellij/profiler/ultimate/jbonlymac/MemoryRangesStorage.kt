package com.intellij.profiler.ultimate.jbonlymac

import java.util.TreeMap
import java.util.concurrent.atomic.LongAdder

/**
 * Disjoint memory ranges built from [ranges] in load order: a later range overwrites the parts of earlier ones it
 * overlaps. An address past the end of a range by at most [maxGap] bytes (code the JIT emits past a method's reported
 * size) still maps to that range's data.
 */
class MemoryRangesStorage<out T>(ranges: List<MemoryRangeWithData<T>>, private val maxGap: Int) {
  private val total = LongAdder()
  private val outOfRange = LongAdder()
  val totalRequests: Long get() = total.sum()
  /** Requests whose address no range contains. */
  val outOfRangeRequests: Long get() = outOfRange.sum()
  private val sorted: List<MemoryRangeWithData<T>>

  init {
    val byStart = TreeMap<Long, MemoryRangeWithData<T>>()
    for (range in ranges) {
      // earlier ranges that overlap this one keep only the parts outside it
      val overlapping = byStart.subMap(byStart.floorKey(range.start) ?: range.start, range.end).values.filter { it.end > range.start }
      for (old in overlapping) {
        byStart.remove(old.start)
        if (old.start < range.start) byStart[old.start] = old.copy(end = range.start)
        if (old.end > range.end) byStart[range.end] = old.copy(start = range.end)
      }
      byStart[range.start] = range
    }
    sorted = ArrayList(byStart.values)
  }

  /** The data of the range holding [address], else of the nearest range ending at most maxGap bytes below it, else null. */
  fun findBestReplace(address: Long): T? {
    total.increment()
    val index = sorted.binarySearch { it.start.compareTo(address) }.let { if (it >= 0) it else -it - 2 }
    val range = sorted.getOrNull(index) ?: return null.also { outOfRange.increment() }
    if (address < range.end) return range.data
    outOfRange.increment()
    return range.data.takeIf { address - range.end <= maxGap }
  }

  companion object {
    val EMPTY = MemoryRangesStorage<Nothing>(emptyList(), 0)
  }
}
