// Stand-in for the profiler core's import action (outside code): opens a profiler result with the opener registered for its extension.
package com.intellij.profiler.actions

import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.api.ProfileHistoryConfiguration
import com.intellij.profiler.api.ProfilerDumpDescriptor
import com.intellij.profiler.api.configurations.ProfilerConfigurationState
import com.intellij.profiler.statistics.SnapshotImportEventData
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

    /** Opens [file] and puts it first in the snapshot history. */
    fun importProfilerDump(project: Project, file: File?, title: String? = null, configuration: ProfilerConfigurationState? = null,
                           onOpened: (() -> Unit)? = null, eventData: SnapshotImportEventData) {
      if (file == null) return
      if (file.extension.lowercase() in openers) ProfileHistoryConfiguration.getInstance(project).register(file)
      importProfilerDump(project, file)
    }

    fun importProfilerDump(project: Project, descriptor: ProfilerDumpDescriptor, eventData: SnapshotImportEventData) =
      importProfilerDump(project, descriptor.file, eventData = eventData)

    /** Asks for a snapshot file; null when cancelled. */
    fun chooseProfilerSnapshot(project: Project): VirtualFile? =
      FileChooserDescriptorFactory.createSingleFileDescriptor().choose(ProfilerToolWindowManager.getInstance(project).component, "Open Snapshot",
        ProfileHistoryConfiguration.getInstance(project).history().firstOrNull()?.file?.parent ?: "")?.let(::VirtualFile)
  }
}
