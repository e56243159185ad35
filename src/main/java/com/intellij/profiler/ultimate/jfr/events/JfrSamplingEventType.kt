package com.intellij.profiler.ultimate.jfr.events

import com.intellij.profiler.DummyCallTreeBuilder
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.model.ThreadInfo

/**
 * One view of a recording: its call trees per thread ([sampling]) and each thread's samples in time.
 */
class JfrSamplingEventType internal constructor(internal val group: JfrEventGroupUIView,
                                                val sampling: DummyCallTreeBuilder<BaseCallStackElement>,
                                                val timelineRepository: Map<ThreadInfo, JfrThreadTimeline>)
