package com.intellij.profiler.ultimate.jfr.events

import com.intellij.profiler.api.BaseCallStackElement
import it.unimi.dsi.fastutil.ints.IntArrayList

/**
 * A thread's samples in time order: each at [pivot] (epoch ms of the first) plus its offset, with its stack, root first.
 * Samples of one recorded stack share one list.
 */
class JfrThreadTimeline(val pivot: Long) {
  val timestamps = Timestamps<List<BaseCallStackElement>>()

  fun add(timeMs: Long, stack: List<BaseCallStackElement>) = timestamps.add((timeMs - pivot).toInt(), stack)
}

class Timestamps<T> {
  val offsets = IntArrayList()
  val values = ArrayList<T>()
  val size: Int get() = offsets.size

  fun add(offset: Int, value: T) {
    offsets.add(offset)
    values.add(value)
  }
}
