// Stand-in for the profiler core's profiler configuration (outside code): the settings of one profiler, shown by its name.
package com.intellij.profiler.api.configurations

abstract class ProfilerConfigurationState(val displayName: String)
