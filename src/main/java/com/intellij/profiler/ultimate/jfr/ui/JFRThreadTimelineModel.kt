package com.intellij.profiler.ultimate.jfr.ui

import com.intellij.profiler.ui.threadview.UIVisibleThreadInfo
import com.intellij.profiler.ui.timeline.ChartController
import com.intellij.profiler.ui.timeline.ThreadTimelineModel

/**
 * The threads in the order of [thread2events], each showing only the events of the views [model] shows.
 */
internal class JFRThreadTimelineModel(private val model: JFRTimelineEventsModel,
                                      private val thread2events: Map<UIVisibleThreadInfo, Iterable<JFRTimelineEvent>>,
                                      override val charts: Array<ChartController>) : ThreadTimelineModel<UIVisibleThreadInfo, JFRTimelineEvent> {
  override val rows: Map<UIVisibleThreadInfo, Iterable<JFRTimelineEvent>> =
    thread2events.mapValues { (_, events) -> Iterable { events.asSequence().filter { model.isVisible(it.group) }.iterator() } }
}
