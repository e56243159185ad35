// Stand-in for the profiler core's DTrace output parser (outside code): reads the printed aggregation of (thread, stack) counts into a call tree.
package com.intellij.profiler.dtrace

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.profiler.DummyCallTreeBuilder
import com.intellij.profiler.LineByLineParser
import com.intellij.profiler.model.NativeThread
import java.io.File

/**
 * Records are separated by blank lines: the thread key, the frames leaf first, the count. Threads are keyed by
 * [parseThread] of the key line, frames read by [parseFrame].
 */
class FullDumpParser<T>(private val parseThread: (String) -> String, private val parseFrame: (String) -> T) {
  fun parse(file: File, indicator: ProgressIndicator): DummyCallTreeBuilder<T> {
    val builder = DummyCallTreeBuilder<T>()
    val record = ArrayList<String>()
    fun addRecord() {
      val count = record.lastOrNull()?.toLongOrNull()
      if (record.size > 2 && count != null) {
        builder.addStack(NativeThread.fromId(parseThread(record[0])), record.subList(1, record.size - 1).asReversed().map(parseFrame), count)
      }
      record.clear()
    }
    object : LineByLineParser() {
      override fun consumeLine(line: String) {
        if (line.isBlank()) addRecord() else record.add(line.trim())
      }
    }.readLargeFile(file, indicator)
    addRecord()
    return builder
  }
}
