package com.intellij.profiler.ultimate.jfr

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.ultimate.jfr.ui.createJFRDumpView
import com.intellij.profiler.ultimate.profilerMessage
import java.io.File

/**
 * Opens a flight recording: loads it in the background, then shows it in a tab of the profiler tool window named after
 * the file. A file that is not a recording gives an error message instead.
 */
fun openJFRSnapshot(project: Project, file: File) {
  object : Task.Backgroundable(project, profilerMessage("jfr.open.title", file.name)) {
    private lateinit var data: JFRProfilerData

    override fun run(indicator: ProgressIndicator) {
      data = JFRProfilerData.load(file, project, indicator)
    }

    override fun onSuccess() {
      val view = createJFRDumpView(project, project, data.streamModel, data.samplingEventTypes, emptyList())
      ProfilerToolWindowManager.getInstance(project).addTab(view, file.name)
    }

    override fun onThrowable(error: Throwable) {
      ProfilerToolWindowManager.getInstance(project).showWarningBalloon(profilerMessage("jfr.open.error", file.name, error.message ?: error.toString()))
    }
  }.queue()
}
