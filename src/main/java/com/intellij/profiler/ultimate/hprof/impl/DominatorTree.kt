package com.intellij.profiler.ultimate.hprof.impl

import com.intellij.openapi.progress.ProgressIndicator
import it.unimi.dsi.fastutil.ints.IntArrayList
import java.util.BitSet

/**
 * The object graph under a virtual root: node 0 leads to every GC root in [roots], and node k + 1 stands for
 * object k with the successors [succ] and predecessors [pred] of k.
 */
class HprofGraph(roots: Set<Int>, val size: Int, private val succ: (Int) -> IntArray, private val pred: (Int) -> IntArray) {
  private val rootNodes = roots.filter { it >= 0 }.map { it + 1 }.sorted().toIntArray()
  private val isRoot = BitSet(size).apply { rootNodes.forEach { set(it - 1) } }

  fun successors(node: Int): IntArray = if (node == 0) rootNodes else succ(node - 1).let { s -> IntArray(s.size) { s[it] + 1 } }

  fun predecessors(node: Int): IntArray {
    if (node == 0) return IntArray(0)
    val p = pred(node - 1)
    val extra = if (isRoot[node - 1]) 1 else 0
    return IntArray(p.size + extra) { if (it < p.size) p[it] + 1 else 0 }
  }
}

/** Immediate dominators of the graph's nodes from node 0, by Lengauer and Tarjan's algorithm with path compression. */
class DominatorTree(private val graph: HprofGraph, @Suppress("UNUSED_PARAMETER") dump: HprofDump) {
  private val n = graph.size + 1
  /** -1 for nodes that node 0 does not reach. */
  private val idom = IntArray(n) { -1 }

  fun compute(indicator: ProgressIndicator?) {
    val dfn = IntArray(n) { -1 }
    val vertex = IntArray(n)
    val parent = IntArray(n)
    var count = 0
    // Depth-first numbering; the stack holds (node, parent) pairs, and a node is numbered when first popped.
    val stack = IntArrayList()
    stack.add(0)
    stack.add(-1)
    while (!stack.isEmpty) {
      val p = stack.popInt()
      val v = stack.popInt()
      if (dfn[v] >= 0) continue
      dfn[v] = count
      vertex[count++] = v
      parent[v] = p
      for (w in graph.successors(v)) if (dfn[w] < 0) { stack.add(w); stack.add(v) }
      if (count and 0xFFFF == 0) indicator?.fraction = count * 0.5 / n
    }

    val semi = dfn.copyOf()
    val ancestor = IntArray(n) { -1 }
    val label = IntArray(n) { it }
    val bucketHead = IntArray(n) { -1 }
    val bucketNext = IntArray(n) { -1 }
    val path = IntArrayList()

    // The node of least semidominator on the forest path above v, compressing the path on the way.
    fun eval(v: Int): Int {
      if (ancestor[v] < 0) return v
      var x = v
      while (ancestor[ancestor[x]] >= 0) { path.add(x); x = ancestor[x] }
      while (!path.isEmpty) {
        val y = path.popInt()
        val a = ancestor[y]
        if (semi[label[a]] < semi[label[y]]) label[y] = label[a]
        ancestor[y] = ancestor[a]
      }
      return label[v]
    }

    for (i in count - 1 downTo 1) {
      val w = vertex[i]
      for (v in graph.predecessors(w)) {
        if (dfn[v] < 0) continue
        val u = eval(v)
        if (semi[u] < semi[w]) semi[w] = semi[u]
      }
      val s = vertex[semi[w]]
      bucketNext[w] = bucketHead[s]
      bucketHead[s] = w
      val p = parent[w]
      ancestor[w] = p
      var v = bucketHead[p]
      while (v >= 0) {
        val u = eval(v)
        idom[v] = if (semi[u] < semi[v]) u else p
        v = bucketNext[v]
      }
      bucketHead[p] = -1
      if (i and 0xFFFF == 0) indicator?.fraction = 0.5 + (count - i) * 0.5 / n
    }
    for (i in 1 until count) {
      val w = vertex[i]
      if (idom[w] != vertex[semi[w]]) idom[w] = idom[idom[w]]
    }
    idom[0] = 0
  }

  /** Each node with its immediate dominator: 0 for node 0, -1 for unreachable nodes. */
  fun forEachRaw(block: (Int, Int) -> Unit) {
    for (i in 0 until n) block(i, idom[i])
  }
}
