/*
 * The model is shared by the filter checkboxes and the thread timeline model. Visibility is kept
 * as a set of hidden views, so every view starts visible.
 */
package com.intellij.profiler.ultimate.jfr.ui

import com.intellij.profiler.ultimate.jfr.events.JfrEventGroupUIView
import com.intellij.ui.JBColor
import java.awt.Color

/**
 * The colour of each sampling view's ticks on the timeline, and which views are shown.
 */
internal class JFRTimelineEventsModel {
  private val hiddenGroups = HashSet<JfrEventGroupUIView>()

  /**
   * With no else branch, every view needs a colour here.
   */
  fun getColor(group: JfrEventGroupUIView): Color = when (group) {
    JfrEventGroupUIView.CPU -> JBColor.BLUE
    JfrEventGroupUIView.MEMORY -> JBColor.ORANGE
    JfrEventGroupUIView.WallClockRunning -> JBColor.GREEN
    JfrEventGroupUIView.WallClockSleeping -> JBColor.GRAY
  }

  fun isVisible(group: JfrEventGroupUIView): Boolean = group !in hiddenGroups

  fun setVisible(group: JfrEventGroupUIView, visible: Boolean) {
    // Adding or removing a view that is already in the wanted state changes nothing.
    if (visible) hiddenGroups.remove(group) else hiddenGroups.add(group)
  }
}
