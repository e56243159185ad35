// Stand-in for the profiler core's DTrace CPU profiler settings (outside code): the sampling frequency and stack depth, and the D script they give.
package com.intellij.profiler.dtrace

class DTraceProfilerSettings(val samplingFrequency: Int = 99, val stackDepth: Int = 512)

/** Samples the target's user stacks per thread; on exit DTrace prints each (thread, stack) with its count. */
fun cpuProfilerScript(settings: DTraceProfilerSettings): String =
  "profile-${settings.samplingFrequency} /pid == \$target/ { @[tid, ustack(${settings.stackDepth})] = count(); }"
