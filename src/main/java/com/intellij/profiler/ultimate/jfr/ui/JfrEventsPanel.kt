package com.intellij.profiler.ultimate.jfr.ui

import com.intellij.ui.OnePixelSplitter

/**
 * The events tab: the event type tree beside the events of the selected types.
 */
internal class JfrEventsPanel(vertical: Boolean, proportion: Float) : OnePixelSplitter(vertical, proportion)
