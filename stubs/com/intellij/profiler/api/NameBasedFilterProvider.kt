// Stand-in for the profiler core's call-tree filters (outside code): name filters compiled to regexes, and the topic announcing their change.
package com.intellij.profiler.api

import com.intellij.util.messages.Topic
import java.util.regex.Pattern

object NameBasedFilterProvider {
  /** A filter such as `java.*` or `*::*`: each `*` stands for any text, everything else for itself. */
  fun compile(filter: String): Pattern = Pattern.compile(filter.split("*").joinToString(".*") { Pattern.quote(it) })
}

interface CallTreeFilterListener {
  fun settingsChanged()

  companion object {
    val TOPIC = Topic(CallTreeFilterListener::class.java)
  }
}
