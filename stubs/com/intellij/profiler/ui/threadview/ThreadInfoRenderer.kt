// Stand-in for the profiler core's thread renderer (outside code): names the thread rows (with the id where names repeat) and colours their events.
package com.intellij.profiler.ui.threadview

import com.intellij.profiler.ui.timeline.TimelineRenderer
import java.awt.Color

class ThreadInfoRenderer(threads: Collection<UIVisibleThreadInfo>) {
  private val repeatedNames = threads.groupingBy { it.threadInfo.name }.eachCount().filterValues { it > 1 }.keys

  fun rowText(thread: UIVisibleThreadInfo): String = with(thread.threadInfo) {
    when {
      name.isEmpty() -> nativeId
      name in repeatedNames -> "$name ($nativeId)"
      else -> name
    }
  }

  fun <E> timelineCellRenderer(colorOf: (E) -> Color): TimelineRenderer<E> = object : TimelineRenderer<E> {
    override fun rowText(key: Any?) = (key as? UIVisibleThreadInfo)?.let(::rowText) ?: key.toString()
    override fun eventColor(event: E) = colorOf(event)
  }
}
