// Stand-in for the profiler core's call-tree builder (outside code): per-thread merged call trees whose nodes add up their stacks' values.
package com.intellij.profiler

import com.intellij.profiler.api.SamplesCountMetric
import com.intellij.profiler.api.ValueMetric
import com.intellij.profiler.model.ThreadInfo
import com.intellij.profiler.model.Transformation

class DummyCallTreeBuilder<T>(val metric: ValueMetric = SamplesCountMetric) {
  class Node<T>(val element: T?) {
    var value = 0L
    val children = LinkedHashMap<T, Node<T>>()

    fun child(element: T): Node<T> = children.getOrPut(element) { Node(element) }

    /** Visits every stack below this node, root first, with the value that ends on its last frame. */
    fun forEachStack(prefix: List<T> = emptyList(), action: (List<T>, Long) -> Unit) {
      val self = value - children.values.sumOf { it.value }
      if (self > 0 && prefix.isNotEmpty()) action(prefix, self)
      children.values.forEach { it.forEachStack(prefix + it.element!!, action) }
    }

    internal fun mergeInto(target: Node<T>) {
      target.value += value
      children.values.forEach { it.mergeInto(target.child(it.element!!)) }
    }
  }

  val threads = LinkedHashMap<ThreadInfo, Node<T>>()

  fun addStack(thread: ThreadInfo, rootFirst: List<T>, count: Long) {
    var node = threads.getOrPut(thread) { Node(null) }
    node.value += count
    for (element in rootFirst) {
      node = node.child(element)
      node.value += count
    }
  }

  /** Each node becomes a chain of the elements [transform] gives; equal siblings merge. */
  fun transformTreeElements(transform: (T) -> Transformation<T>) {
    fun copy(from: Node<T>, to: Node<T>) {
      from.children.values.forEach { child ->
        val chain = when (val t = transform(child.element!!)) {
          is Transformation.Single -> listOf(t.element)
          is Transformation.ListOf -> t.elements
        }
        var node = to
        chain.forEach { node = node.child(it).apply { value += child.value } }
        copy(child, node)
      }
    }
    threads.replaceAll { _, root -> Node<T>(null).also { it.value = root.value; copy(root, it) } }
  }

  /** Re-keys every thread by [rename] of its native id; threads that get the same key merge. */
  fun renameThreads(rename: (String) -> ThreadInfo) {
    val old = LinkedHashMap(threads)
    threads.clear()
    old.forEach { (thread, root) -> root.mergeInto(threads.getOrPut(rename(thread.nativeId)) { Node(null) }) }
  }
}
