package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.diagnostic.hprof.parser.HProfVisitor
import com.intellij.openapi.progress.ProgressIndicator
import java.nio.file.Files
import java.nio.file.Path

/** Shows how far a pass over the dump at [path] has read, as one of [passes] equal parts of the bar. */
class ProgressBarWatcherVisitor(path: Path, private val indicator: ProgressIndicator, private val passes: Int) : HProfVisitor() {
  private val fileSize = maxOf(1L, Files.size(path))

  override fun visitRecordStart(offset: Long) {
    indicator.fraction = offset.toDouble() / fileSize / passes
  }
}
