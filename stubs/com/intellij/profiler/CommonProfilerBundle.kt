// Stand-in for the profiler core's messages (outside code): its texts from its own bundle, with MessageFormat parameters.
package com.intellij.profiler

import java.text.MessageFormat
import java.util.ResourceBundle

fun commonProfilerMessage(key: String, vararg params: Any): String =
  MessageFormat.format(ResourceBundle.getBundle("messages.CommonProfilerBundle").getString(key), *params)
