// Stand-in for the profiler core's call-tree metrics (outside code): what one sample is worth and how a node's total reads.
package com.intellij.profiler.api

interface ValueMetric {
  /** The value one sample adds to its stack. */
  val sampleValue: Long
  fun format(total: Long): String
}

object SamplesCountMetric : ValueMetric {
  override val sampleValue = 1L
  override fun format(total: Long) = "$total samples"
}

class TimeValueMetric(val intervalMs: Int) : ValueMetric {
  override val sampleValue = intervalMs.toLong()
  override fun format(total: Long) = "$total ms"
}

/** Each stack carries its own weight in bytes. */
object AllocatedBytesMetric : ValueMetric {
  override val sampleValue = 1L
  override fun format(total: Long) = "$total bytes"
}
