package com.intellij.profiler.ultimate

import com.intellij.profiler.SnapshotFile

/** The options of one profiler run in a JVM: where its snapshot goes. */
interface JavaProfilerOptions {
  val resultSnapshot: SnapshotFile
}
