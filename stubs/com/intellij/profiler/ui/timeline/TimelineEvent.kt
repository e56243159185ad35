// Stand-in for the profiler core's timeline event (outside code): something that happened at a time, in epoch milliseconds.
package com.intellij.profiler.ui.timeline

interface TimelineEvent {
  val timestamp: Long
}
