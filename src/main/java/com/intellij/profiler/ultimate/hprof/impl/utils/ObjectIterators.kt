package com.intellij.profiler.ultimate.hprof.impl.utils

import com.intellij.profiler.ultimate.hprof.utils.IntMultimap
import it.unimi.dsi.fastutil.ints.IntArrayList
import it.unimi.dsi.fastutil.longs.LongIterator
import java.io.Closeable
import java.util.BitSet
import java.util.function.LongToIntFunction

/**
 * Breadth-first walk of [graph] from the object [startId], yielding each index once. When a node is taken,
 * [predicate] decides whether its neighbours are queued.
 */
class BfsObjectIterator(startId: Long, size: Int, remap: LongToIntFunction, private val graph: IntMultimap,
                        private val predicate: (BfsObjectIterator, Int) -> Boolean) : IntIterator(), Closeable {
  private val parent = IntArray(size) { UNSEEN }
  private val queue = IntArray(size)
  private var head = 0
  private var tail = 0

  init {
    val start = remap.applyAsInt(startId)
    if (start >= 0) {
      parent[start] = -1
      queue[tail++] = start
    }
  }

  /** The node that queued [v], one step nearer the start; -1 for the start. */
  fun predecessor(v: Int): Int = maxOf(parent[v], -1)

  override fun hasNext() = head < tail

  override fun nextInt(): Int {
    if (!hasNext()) throw NoSuchElementException()
    val v = queue[head++]
    if (predicate(this, v)) {
      for (w in graph[v]) if (parent[w] == UNSEEN) {
        parent[w] = v
        queue[tail++] = w
      }
    }
    return v
  }

  /** Holds nothing outside the heap. */
  override fun close() = Unit

  private companion object {
    const val UNSEEN = -2
  }
}

/** Every index that [graph] reaches from the [roots], each once. */
class LiveObjectIterator(roots: LongIterator, size: Int, remap: LongToIntFunction, private val graph: IntMultimap) : IntIterator() {
  private val seen = BitSet(size)
  private val stack = IntArrayList()

  init {
    while (roots.hasNext()) push(remap.applyAsInt(roots.nextLong()))
  }

  private fun push(i: Int) {
    if (i >= 0 && !seen[i]) {
      seen.set(i)
      stack.add(i)
    }
  }

  override fun hasNext() = !stack.isEmpty

  override fun nextInt(): Int {
    if (!hasNext()) throw NoSuchElementException()
    val v = stack.popInt()
    graph[v].forEach { push(it) }
    return v
  }
}
