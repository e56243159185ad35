/*
 * Names the events tab; the display name is looked up on each read, while the id stays fixed.
 */
package com.intellij.profiler.ultimate.jfr.ui

import com.intellij.profiler.ui.TabNameWithId
import com.intellij.profiler.ultimate.profilerMessage

internal object JFREventsTabNameWithId : TabNameWithId {
  override val displayName: String
    get() = profilerMessage("jfr.ui.tab.events")
  /**
   * This id is what JfrStackFramesList writes to its navigation log line.
   */
  override val id: String = "jfrEvents"
}
