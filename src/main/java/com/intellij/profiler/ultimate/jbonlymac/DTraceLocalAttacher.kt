/*
 * Starts the DTrace CPU profiler in a local JVM and passes the started profiler process to the
 * caller.
 */
package com.intellij.profiler.ultimate.jbonlymac

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.profiler.ProfilerManager
import com.intellij.profiler.api.ProfilerProcess
import com.intellij.profiler.ultimate.JavaProfilerAttacher
import com.intellij.profiler.ultimate.JavaTargetProcess
import com.intellij.profiler.ultimate.jbonlymac.configurations.JVMDTraceProfilerConfigurationState

/** Starts the DTrace CPU profiler in [target]; a refusal is shown as an error. */
class DTraceLocalAttacher(private val target: JavaTargetProcess, private val configuration: JVMDTraceProfilerConfigurationState) : JavaProfilerAttacher {
  override val profilerDisplayName: String get() = configuration.displayName

  override fun attachProfilerSession(project: Project, onStarted: (ProfilerProcess<*>) -> Unit) {
    // onStarted runs later on the UI thread through invokeLater; a failure shows a sticky error
    // with the exception's message, or with its toString when there is no message.
    JVMDTraceProfilerProcess.attach(target, configuration, 10_000, project)
      .onSuccess { ApplicationManager.getApplication().invokeLater { onStarted(it) } }
      .onError { ProfilerManager.showStickyError(it.message ?: it.toString(), project) }
  }
}
