// Stand-in for the profiler core's profiler list (outside code): the profiler configurations the host has set up, in order.
package com.intellij.profiler.api.configurations

import java.util.concurrent.CopyOnWriteArrayList

object ProfilerConfigurations {
  val configurations = CopyOnWriteArrayList<ProfilerConfigurationState>()
}
