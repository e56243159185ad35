// Stand-in for the profiler core's messages (outside code): texts from the core's bundle, formatted when given parameters.
package com.intellij.profiler

import java.text.MessageFormat
import java.util.ResourceBundle

private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.CommonProfilerBundle") }

fun commonProfilerMessage(key: String, vararg params: Any): String {
  val text = bundle.getString(key)
  return if (params.isEmpty()) text else MessageFormat.format(text, *params)
}
