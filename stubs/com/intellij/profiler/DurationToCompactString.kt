// Stand-in for the profiler core's duration format (outside code): "mm:ss", or "h:mm:ss" from one hour on.
package com.intellij.profiler

import java.time.Duration

fun durationToCompactString(duration: Duration): String {
  val (h, m, s) = Triple(duration.toHours(), duration.toMinutesPart(), duration.toSecondsPart())
  return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
}
