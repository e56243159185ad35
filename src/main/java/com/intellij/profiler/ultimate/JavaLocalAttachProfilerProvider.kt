package com.intellij.profiler.ultimate

import com.intellij.openapi.project.Project
import com.intellij.profiler.api.AttachableTargetProcess
import com.intellij.profiler.api.ProfilerProcess
import com.intellij.profiler.api.configurations.ProfilerConfigurations
import com.intellij.profiler.ultimate.jbonlymac.DTraceLocalAttacher
import com.intellij.profiler.ultimate.jbonlymac.configurations.JVMDTraceProfilerConfigurationState
import com.intellij.profiler.ultimate.jfr.configuration.JFRConfigurationState

/** Starts one configured profiler in a running local JVM. */
interface JavaProfilerAttacher {
  val profilerDisplayName: String

  /** Attaches in the background; [onStarted] runs on the EDT once the session is recording. */
  fun attachProfilerSession(project: Project, onStarted: (ProfilerProcess<*>) -> Unit)
}

object JavaLocalAttachProfilerProvider {
  /** One attacher per configured JVM profiler that can attach to a local process. */
  fun profilersFactory(target: AttachableTargetProcess): List<JavaProfilerAttacher> =
    ProfilerConfigurations.configurations.filterIsInstance<JFRConfigurationState>().map { JFRLocalAttacher(target, it) } +
    ProfilerConfigurations.configurations.filterIsInstance<JVMDTraceProfilerConfigurationState>().mapNotNull { c -> (target as? JavaTargetProcess)?.let { DTraceLocalAttacher(it, c) } }
}
