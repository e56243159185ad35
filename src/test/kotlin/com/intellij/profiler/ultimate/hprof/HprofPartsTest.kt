/*
 * Tests the pieces under the heap analysis one at a time. The dominator tree runs on a textbook
 * graph and on random graphs checked by brute force. The int multimap, file-backed int list and
 * write-once/read-once files are reopened from disk. The breadth-first and live-object walks run
 * over a small multimap graph.
 */
package com.intellij.profiler.ultimate.hprof

import com.intellij.profiler.ultimate.hprof.impl.DominatorTree
import com.intellij.profiler.ultimate.hprof.impl.HprofDump
import com.intellij.profiler.ultimate.hprof.impl.HprofGraph
import com.intellij.profiler.ultimate.hprof.impl.utils.BfsObjectIterator
import com.intellij.profiler.ultimate.hprof.impl.utils.LiveObjectIterator
import com.intellij.profiler.ultimate.hprof.utils.BBUtils
import com.intellij.profiler.ultimate.hprof.utils.IntList
import com.intellij.profiler.ultimate.hprof.utils.IntMultimap
import com.intellij.profiler.ultimate.hprof.utils.ReadOnceFile
import com.intellij.profiler.ultimate.hprof.utils.WriteOnceFile
import it.unimi.dsi.fastutil.longs.LongArrayList
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.function.Function
import java.util.function.LongToIntFunction

/** The dominator computation, the storage the analysis keeps in files, and the graph walks. */
class HprofPartsTest {
  @TempDir
  lateinit var dir: Path

  /** Builds a multimap of [size] keys from (from, to) pairs. */
  private fun multimap(size: Int, vararg edges: Pair<Int, Int>): IntMultimap {
    // The multimap is given the total edge count and each key's count up front, and keeps its data
    // in files named map.<suffix> in the temp folder.
    val map = IntMultimap(size, edges.size.toLong(), { k -> edges.count { it.first == k } }, Function { dir.resolve("map.$it") })
    edges.forEach { map.add(it.first, it.second) }
    return map
  }

  /**
   * Ids 0 to 99 map to themselves and any other id to -1, so a walk started at 500 yields nothing.
   */
  private val remap = LongToIntFunction { if (it in 0L..99L) it.toInt() else -1 }

  @Test
  fun `dominator tree of the Lengauer-Tarjan example graph and of random graphs`() {
    val names = "RABCDEFGHIJKLM"
    val edges = "RA RB RC AD BA BD BE CF CG DL EH FI GI GJ HE HK IK JI KI KR LH".split(' ').map { names.indexOf(it[0]) to names.indexOf(it[1]) }
    val n = names.length
    val dump = HprofDump(dir.resolve("none.hprof"))
    val tree = DominatorTree(HprofGraph(setOf(0, -1), n, { k -> edges.filter { it.first == k }.map { it.second }.toIntArray() },
                                        { k -> edges.filter { it.second == k }.map { it.first }.toIntArray() }), dump)
    tree.compute(null)
    val idom = CharArray(n + 1) { '-' }
    // A raw dominator above 0 prints as names[d - 1], 0 prints as '*', and a negative one prints
    // as '-'.
    tree.forEachRaw { i, d -> idom[i] = if (i == 0) '*' else if (d < 0) '-' else if (d == 0) '*' else names[d - 1] }
    // F and G below C, J below G, L below D, the rest below R; M is unreachable.
    assertEquals("**RRRRRCCRRGRD-", String(idom))

    // On random graphs, the immediate dominator is the nearest node whose removal cuts the node off.
    repeat(20) { seed ->
      val random = java.util.Random(seed.toLong())
      val size = 30
      // Seeding each round makes any failure repeatable; every node gets 0 to 2 random successors.
      val succ = Array(size) { IntArray(random.nextInt(3)) { random.nextInt(size) } }
      val graph = HprofGraph(setOf(0, 1), size, { succ[it] }, { k -> (0 until size).filter { k in succ[it] }.toIntArray() })
      // Depth-first reach from node 0 that never enters without. So, for d other than w,
      // reached(d)[w] is false exactly when removing d cuts w off.
      fun reached(without: Int): BooleanArray {
        val seen = BooleanArray(size + 1)
        val stack = ArrayDeque(listOf(0))
        while (stack.isNotEmpty()) stack.removeLast().let { if (it != without && !seen[it]) { seen[it] = true; graph.successors(it).forEach(stack::addLast) } }
        return seen
      }
      val all = reached(-1)
      val cut = Array(size + 1) { reached(it) }
      val dominators = Array(size + 1) { w -> (0..size).filter { d -> d != w && all[w] && !cut[d][w] } }
      // Node 0 dominates every reachable node, and the dominators of w form a chain, so the one
      // with the most dominators of its own is the nearest. Unreachable nodes and index size get
      // -1.
      val expected = IntArray(size + 1) { w -> if (w == 0) 0 else dominators[w].maxByOrNull { dominators[it].size } ?: -1 }
      val actual = IntArray(size + 1)
      DominatorTree(graph, dump).apply { compute(null) }.forEachRaw { i, d -> actual[i] = d }
      assertArrayEquals(expected, actual, "seed $seed")
    }
    // Files.delete fails on a non-empty folder, so this also checks that the tree computations
    // left no files in the dump's index folder.
    Files.delete(dump.folder)
  }

  @Test
  fun `storage utilities reopen from their files`() {
    multimap(3, 0 to 5, 2 to 7, 0 to 6, 2 to 8).close()
    val reopened = IntMultimap(3, Function { dir.resolve("map.$it") })
    // Values come back per key in insertion order; an empty key gives an empty list, and so does
    // key -1.
    assertEquals(listOf(listOf(5, 6), listOf(), listOf(7, 8), listOf()), listOf(0, 1, 2, -1).map { reopened[it].toList() })
    reopened.close()

    IntList.FileBuffer(4, dir.resolve("list"), *BBUtils.REWRITE_TEMP).apply { put(3, 42) }.close()
    IntList.FileBuffer(4, dir.resolve("list")).use { assertEquals(42, it.get(3)) }

    WriteOnceFile(dir.resolve("ints")).use { out -> listOf(1, -2, 3).forEach { out.putInt(it) } }
    ReadOnceFile(dir.resolve("ints")).use { input ->
      assertEquals(12L, input.remaining())
      assertEquals(listOf(1, -2, 3), List(3) { input.getInt() })
      assertEquals(0L, input.remaining())
    }
  }

  @Test
  fun `iterators walk each reachable node once`() {
    val graph = multimap(6, 0 to 1, 0 to 2, 1 to 3, 2 to 3, 3 to 4, 4 to 0)
    val visited = ArrayList<Int>()
    BfsObjectIterator(0, 6, remap, graph) { _, node -> node != 1 }.use { bfs ->
      while (bfs.hasNext()) visited.add(bfs.nextInt())
      // 1 is yielded but not expanded, so 3 is reached through 2.
      assertEquals(listOf(0, 1, 2, 3, 4), visited)
      // predecessor gives -1 for the start and otherwise the node each one was reached from: 3
      // through 2, and 4 through 3.
      assertEquals(listOf(-1, 0, 0, 2, 3), visited.map { bfs.predecessor(it) })
    }
    assertEquals(false, BfsObjectIterator(500, 6, remap, graph) { _, _ -> true }.hasNext())

    val live = LiveObjectIterator(LongArrayList.of(3, 500, 4).iterator(), 6, remap, graph)
    val reached = ArrayList<Int>()
    while (live.hasNext()) reached.add(live.nextInt())
    // From starts 3 and 4, the edge 4 → 0 also reaches 0, 1 and 2. The start 500 is dropped, and
    // node 5, with no edges in, is never reached. The order is not checked.
    assertArrayEquals(intArrayOf(0, 1, 2, 3, 4), reached.sorted().toIntArray())
    graph.close()
  }
}
