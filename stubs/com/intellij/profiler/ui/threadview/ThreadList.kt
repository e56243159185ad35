// Stand-in for the profiler core's thread list (outside code): the order of threads: JVM threads first, names with numbers in numeric order.
package com.intellij.profiler.ui.threadview

import com.intellij.profiler.model.JVMThread
import com.intellij.profiler.model.ThreadInfo

object ThreadList {
  private val parts = Regex("\\d+|\\D+")

  private fun compareNames(a: String, b: String): Int {
    val x = parts.findAll(a).map { it.value }.toList()
    val y = parts.findAll(b).map { it.value }.toList()
    for ((p, q) in x.zip(y)) {
      val c = if (p[0].isDigit() && q[0].isDigit()) p.toBigInteger().compareTo(q.toBigInteger()) else p.compareTo(q)
      if (c != 0) return c
    }
    return x.size - y.size
  }

  @JvmStatic
  val comparator: Comparator<ThreadInfo> =
    compareBy<ThreadInfo> { it !is JVMThread }.then { a, b -> compareNames(a.name, b.name) }.thenBy { it.nativeId }
}
