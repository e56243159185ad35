// Stand-in for the profiler core's collapsed-stack writer (outside code): one "thread;frame;...;frame count" line per stack, root first.
package com.intellij.profiler.api

import com.intellij.profiler.DummyCallTreeBuilder
import com.intellij.profiler.SnapshotFile
import java.io.Writer

class CollapsedProfilerDumpWriter(private val builder: DummyCallTreeBuilder<BaseCallStackElement>,
                                  val snapshotFile: SnapshotFile,
                                  private val frameName: (BaseCallStackElement) -> String) {
  fun write(writer: Writer) {
    builder.threads.forEach { (thread, root) ->
      val threadName = thread.name.ifEmpty { thread.nativeId }
      root.forEachStack { stack, count -> writer.write((listOf(threadName) + stack.map(frameName)).joinToString(";") + " $count\n") }
    }
    writer.flush()
  }

  fun save() = snapshotFile.dumpFile.bufferedWriter().use(::write)
}
