// Stand-in for the profiler core's profiler session (outside code): a profiler run against a target, its state and the listeners of that state.
package com.intellij.profiler.api

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.api.configurations.ProfilerConfigurationState
import java.util.concurrent.CopyOnWriteArrayList

abstract class ProfilerProcess<D : ProfilerData>(val project: Project, val targetProcess: TargetProcess, val attachedTimestamp: Long) {
  private val listeners = CopyOnWriteArrayList<(ProfilerState, ProfilerState) -> Unit>()

  /** Each change is reported to every listener, on the thread that made it. */
  @Volatile
  var state: ProfilerState = Inactive
    protected set(value) {
      val old = field
      field = value
      if (old !== value) listeners.forEach { it(old, value) }
    }

  abstract val profilerConfiguration: ProfilerConfigurationState
  open val helpId: String? get() = null

  fun addStateChangedListener(listener: (old: ProfilerState, new: ProfilerState) -> Unit) {
    listeners += listener
  }

  /** Ends the session; the process then reads and parses its data, ending in DataReady or ProfilerError. */
  abstract fun stop()

  companion object {
    @JvmField
    val LOG = Logger.getInstance(ProfilerProcess::class.java)
  }
}

/** Shows a running session in the project's profiler tool window, with its state and a way to stop it. */
fun registerRunningProfilerProcess(process: ProfilerProcess<*>) = ProfilerToolWindowManager.getInstance(process.project).addProcess(process)
