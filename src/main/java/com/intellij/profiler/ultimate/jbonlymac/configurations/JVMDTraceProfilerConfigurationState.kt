package com.intellij.profiler.ultimate.jbonlymac.configurations

import com.intellij.profiler.api.configurations.ProfilerConfigurationState
import com.intellij.profiler.dtrace.DTraceProfilerSettings
import com.intellij.profiler.ultimate.profilerMessage

/** The DTrace CPU profiler's configuration: how often and how deep the stacks are sampled. */
class JVMDTraceProfilerConfigurationState : ProfilerConfigurationState(profilerMessage("dtrace.configuration.name")) {
  var settings = DTraceProfilerSettings()
}
