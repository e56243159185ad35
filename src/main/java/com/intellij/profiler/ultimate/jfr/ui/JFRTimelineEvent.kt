package com.intellij.profiler.ultimate.jfr.ui

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.ui.timeline.TimelineEvent
import com.intellij.profiler.ultimate.jfr.events.JfrEventGroupUIView
import com.intellij.profiler.ultimate.jfr.events.Timestamps

/**
 * One sample on the timeline: its time in epoch ms, its stack (root first) and the view it belongs to.
 */
internal class JFRTimelineEvent(override val timestamp: Long, val stack: List<BaseCallStackElement>, val group: JfrEventGroupUIView) : TimelineEvent

/**
 * The entries mapped by [f] on each iteration, so the result costs no memory and can be walked again.
 */
internal fun <T, R> Timestamps<T>.lazyMap(f: (offset: Int, value: T) -> R): Iterable<R> =
  Iterable { (0 until size).asSequence().map { f(offsets.getInt(it), values[it]) }.iterator() }
