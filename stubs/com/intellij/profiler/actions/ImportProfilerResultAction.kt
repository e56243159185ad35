// Stand-in for the profiler core's import action (outside code): opens a profiler result with the opener registered for its extension.
package com.intellij.profiler.actions

import com.intellij.openapi.project.Project
import com.intellij.profiler.ProfilerToolWindowManager
import java.io.File

class ImportProfilerResultAction {
  companion object {
    private val openers = HashMap<String, (Project, File) -> Unit>()

    /** How files with [extension] (no dot, any case) are opened; the host registers what the plug-in's descriptor would. */
    fun registerOpener(extension: String, opener: (Project, File) -> Unit) {
      openers[extension.lowercase()] = opener
    }

    fun importProfilerDump(project: Project, file: File?) {
      if (file == null) return
      val opener = openers[file.extension.lowercase()]
      if (opener == null) ProfilerToolWindowManager.getInstance(project).showWarningBalloon("Cannot open ${file.name}: unknown profiler result type")
      else opener(project, file)
    }
  }
}
