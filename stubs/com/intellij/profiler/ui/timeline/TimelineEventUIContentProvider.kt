// Stand-in for the profiler core's timeline popup content (outside code): what a click on an event shows.
package com.intellij.profiler.ui.timeline

import javax.swing.JComponent

interface TimelineEventUIContentProvider<E> {
  fun createContent(event: E): JComponent
}
