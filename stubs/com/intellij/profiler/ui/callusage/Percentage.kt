// Stand-in for the profiler core's share value (outside code): a count or size with its fraction of the total.
package com.intellij.profiler.ui.callusage

class Percentage(val fraction: Double, val value: Long) {
  constructor(fraction: Double, value: Int) : this(fraction, value.toLong())

  override fun toString() = "%,d (%.1f %%)".format(value, fraction * 100)
}
