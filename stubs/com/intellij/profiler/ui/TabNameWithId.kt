// Stand-in for the profiler core's view tab names (outside code): a tab's shown name and its stable id.
package com.intellij.profiler.ui

interface TabNameWithId {
  val displayName: String
  val id: String
}

enum class CommonProfilerTabNameWithId(override val displayName: String, override val id: String) : TabNameWithId {
  TIMELINE("Timeline", "timeline")
}
