package com.intellij.profiler.ultimate.jfr.configuration

import com.intellij.profiler.api.configurations.ProfilerConfigurationState
import com.intellij.profiler.ultimate.profilerMessage

/**
 * The flight-recording profiler's settings. [startSetting] is "default", "profile" or the path of a custom settings
 * file; [vmOptions] holds the VM options as one comma-separated string.
 */
class JFRConfigurationState : ProfilerConfigurationState(profilerMessage("jfr.configuration.name")) {
  var startSetting: String? = "profile"
  var vmOptions: String = ""
}
