/*
 * Starts and stops flight recordings in local JVMs through diagnostic commands. The attacher sends
 * jfrStart on a pooled thread, and only if that succeeds does it build a JFRLocalProfilerProcess
 * and pass it to onStarted on the application's queue. A failure is logged and shown as a sticky
 * error. The process object starts out Attached. stop moves it to ReadingData and then, on a
 * pooled thread, to DataReady or ProfilerError, while the target exiting first moves it to
 * Terminated. handlerOf turns a pid's exit into a ProcessHandler termination with exit code -1.
 */
package com.intellij.profiler.ultimate

import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.profiler.ProfilerManager
import com.intellij.profiler.actions.ImportProfilerResultAction
import com.intellij.profiler.api.Attached
import com.intellij.profiler.api.AttachableTargetProcess
import com.intellij.profiler.api.DataReady
import com.intellij.profiler.api.ProfileHistoryConfiguration
import com.intellij.profiler.api.ProfilerData
import com.intellij.profiler.api.ProfilerError
import com.intellij.profiler.api.ProfilerProcess
import com.intellij.profiler.api.ReadingData
import com.intellij.profiler.api.Terminated
import com.intellij.profiler.api.monitor.JavaProcessMonitor
import com.intellij.profiler.ultimate.jfr.RecordingConfiguration
import com.intellij.profiler.ultimate.jfr.configuration.JFRConfigurationState
import java.io.File

/** Starts a flight recording in [target] with the settings page's start setting. */
class JFRLocalAttacher(private val target: AttachableTargetProcess, private val configuration: JFRConfigurationState) : JavaProfilerAttacher {
  override val profilerDisplayName: String get() = configuration.displayName

  override fun attachProfilerSession(project: Project, onStarted: (ProfilerProcess<*>) -> Unit) {
    ApplicationManager.getApplication().executeOnPooledThread {
      try {
        // The recording is named after the target's short name when it is a JavaTargetProcess, and
        // after its pid otherwise.
        val recording = RecordingConfiguration.create((target as? JavaTargetProcess)?.shortName ?: "${target.pid}")
        // When the configuration has no start setting, "default" is used.
        val settings = recording.startCommand(configuration.startSetting ?: "default")
        JavaProcessMonitor.connect(target.pid) { it.diagnosticCommand("jfrStart", *settings.toTypedArray()) }
        val process = JFRLocalProfilerProcess(project, target, configuration, recording)
        // onStarted runs only after jfrStart has succeeded, and it runs on the application's
        // queue, not on the pooled thread.
        ApplicationManager.getApplication().invokeLater { onStarted(process) }
      }
      catch (e: Exception) {
        ProfilerProcess.LOG.info("Cannot start a flight recording in ${target.pid}", e)
        ProfilerManager.showStickyError(profilerMessage("jfr.attach.error", target.fullName, e.message ?: e.toString()), project)
      }
    }
  }
}

/** The recording a stopped flight-recording session wrote. */
class JFRRecordingData(val file: File) : ProfilerData

/**
 * A flight recording running in a local JVM. Stopping it dumps the recording to its snapshot file,
 * registers that in the history and opens it; a target that exits first writes the file itself.
 */
class JFRLocalProfilerProcess(
  project: Project,
  target: AttachableTargetProcess,
  override val profilerConfiguration: JFRConfigurationState,
  private val recording: RecordingConfiguration
) : JavaProfilerProcess<JFRRecordingData>(project, target, System.currentTimeMillis(), handlerOf(target.pid), recording.resultSnapshot.dumpFile) {
  init {
    // The state is Attached from construction on, because the recording is already running by the
    // time this object exists.
    state = Attached
    targetProcessHandler.addProcessListener(object : ProcessAdapter() {
      override fun processTerminated(event: ProcessEvent) {
        // Once stop has moved the state off Attached, the target's exit is ignored, so the stop
        // path alone registers the file.
        if (state !== Attached) return
        // The file is registered in the history only when it exists.
        if (dumpFileWhenTargetProcessFinished.exists()) ProfileHistoryConfiguration.getInstance(project).register(dumpFileWhenTargetProcessFinished)
        state = Terminated
      }
    })
  }

  override fun stop() {
    // Repeated stop calls do nothing, and so does a stop after the target has terminated.
    if (state !== Attached) return
    // The state is set before the pooled work starts, so a second stop or the target's exit during
    // the dump leaves it alone.
    state = ReadingData
    val file = dumpFileWhenTargetProcessFinished
    ApplicationManager.getApplication().executeOnPooledThread {
      // The state becomes whatever the try or the catch yields, which is DataReady on success and
      // ProfilerError on failure.
      state = try {
        JavaProcessMonitor.connect(targetProcess.pid) { it.diagnosticCommand("jfrStop", "name=\"${recording.name}\"", "filename=\"$file\"") }
        ProfileHistoryConfiguration.getInstance(project).register(file)
        // The import is deferred to the application's queue, after the file has been written and
        // registered.
        ApplicationManager.getApplication().invokeLater { ImportProfilerResultAction.importProfilerDump(project, file) }
        DataReady(JFRRecordingData(file))
      }
      catch (e: Exception) {
        LOG.info("Cannot stop the flight recording ${recording.name}", e)
        ProfilerError(e.message ?: e.toString(), e)
      }
    }
  }
}

/** Tells its listeners when the process [pid] ends. */
private fun handlerOf(pid: Int) = ProcessHandler().also { handler ->
  ProcessHandle.of(pid.toLong()).map { it.onExit() }.orElse(null)?.thenRun { handler.notifyProcessTerminated(-1) } ?: handler.notifyProcessTerminated(-1)
}
