package com.intellij.profiler.ultimate.jbonlymac

/** The memory range [start, end) and what lies there. */
data class MemoryRangeWithData<out T>(val start: Long, val end: Long, val data: T)
