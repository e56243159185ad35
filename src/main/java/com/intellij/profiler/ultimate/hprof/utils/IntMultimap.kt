package com.intellij.profiler.ultimate.hprof.utils

import java.io.Closeable
import java.nio.LongBuffer
import java.nio.channels.FileChannel
import java.nio.file.Path
import java.util.function.Function

/**
 * Int keys 0 until size mapped to int lists, stored compactly in two files named by [pathFor]: "head" holds
 * where each key's values start (size + 1 longs) and "data" the values in key order.
 */
class IntMultimap private constructor(size: Int, edgesCount: Long, pathFor: Function<String, Path>, build: Boolean) : Closeable {
  private val headChannel = FileChannel.open(pathFor.apply("head"), *BBUtils.REWRITE_TEMP.takeIf { build }.orEmpty())
  private val head: LongBuffer
  private val data: IntList.FileBuffer
  private var fill: IntList.OffHeap? = null

  init {
    val headSize = 8L * (size + 1)
    head = (if (build) headChannel.map(FileChannel.MapMode.READ_WRITE, 0, headSize) else headChannel.map(FileChannel.MapMode.READ_ONLY, 0, headSize)).asLongBuffer()
    val count = if (build) edgesCount else head.get(size)
    data = IntList.FileBuffer(count.toInt(), pathFor.apply("data"), *BBUtils.REWRITE_TEMP.takeIf { build }.orEmpty())
  }

  /** Creates the files for [edgesCount] values, [countOf] (key) of them under each key; [add] fills them. */
  constructor(size: Int, edgesCount: Long, countOf: (Int) -> Int, pathFor: Function<String, Path>) : this(size, edgesCount, pathFor, true) {
    var sum = 0L
    for (k in 0 until size) {
      head.put(k, sum)
      sum += countOf(k)
    }
    head.put(size, sum)
    fill = IntList.OffHeap(size)
  }

  /** Reopens the files of a complete map. */
  constructor(size: Int, pathFor: Function<String, Path>) : this(size, 0, pathFor, false)

  /** Appends [value] to the values of [key], keeping insertion order. */
  fun add(key: Int, value: Int) {
    val fill = fill!!
    val n = fill.get(key)
    data.put((head.get(key) + n).toInt(), value)
    fill.put(key, n + 1)
  }

  /** The values of [key]; none for a negative key. */
  operator fun get(key: Int): IntArray {
    if (key < 0) return IntArray(0)
    val from = head.get(key).toInt()
    return IntArray((head.get(key + 1) - from).toInt()) { data.get(from + it) }
  }

  override fun close() {
    data.close()
    headChannel.close()
  }
}
