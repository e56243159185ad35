// Stand-in for the profiler core's timeline renderer (outside code): the text of a row and the colour of an event.
package com.intellij.profiler.ui.timeline

import java.awt.Color

interface TimelineRenderer<E> {
  fun rowText(key: Any?): String
  fun eventColor(event: E): Color
}
