/*
 * Builds the heap-dump model, ties it to the project, and loads its summary in a cancellable
 * background task. On success, the view is built under the dump and added to the profiler tool
 * window. On cancel, the dump is disposed at once. On failure, it is also disposed and a warning
 * shows the file name and the error message.
 */
package com.intellij.profiler.ultimate.hprof

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.ultimate.hprof.impl.HprofDump
import com.intellij.profiler.ultimate.hprof.ui.ClassHistogramPanel
import com.intellij.profiler.ultimate.hprof.ui.MemoryViewTopLevelComponent
import com.intellij.profiler.ultimate.profilerMessage
import java.io.File

/** Opens a heap dump: its summary is read in the background, then its viewer becomes a profiler tab named after the file. */
object HprofSnapshotOpener {
  fun open(project: Project, file: File) {
    val dump = HprofDump(file.toPath())
    // Registering with the project disposes the dump when the project closes, even if the task
    // never finishes.
    Disposer.register(project, dump)
    object : Task.Backgroundable(project, profilerMessage("hprof.status.loading", file.name), true) {
      override fun run(indicator: ProgressIndicator) {
        indicator.isIndeterminate = false
        dump.loadGeneralInfo(indicator)
      }

      override fun onSuccess() {
        val top = MemoryViewTopLevelComponent(project)
        // The view is a child of the dump, so disposing the dump also disposes the view.
        Disposer.register(dump, top)
        top.addTab(ClassHistogramPanel(dump, project, top))
        ProfilerToolWindowManager.getInstance(project).addTab(top, file.name)
      }

      override fun onCancel() = Disposer.dispose(dump)

      override fun onThrowable(error: Throwable) {
        Disposer.dispose(dump)
        ProfilerToolWindowManager.getInstance(project).showWarningBalloon(profilerMessage("hprof.error.open", file.name, error.message ?: error.toString()))
      }
    }.queue()
  }
}
