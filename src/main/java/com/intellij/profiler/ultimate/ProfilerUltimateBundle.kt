package com.intellij.profiler.ultimate

import java.text.MessageFormat
import java.util.ResourceBundle

private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.ProfilerUltimateBundle") }

/** The plug-in's message for [key]; with [params], formatted as a [MessageFormat] pattern. */
fun profilerMessage(key: String, vararg params: Any): String {
  val text = bundle.getString(key)
  return if (params.isEmpty()) text else MessageFormat.format(text, *params)
}
