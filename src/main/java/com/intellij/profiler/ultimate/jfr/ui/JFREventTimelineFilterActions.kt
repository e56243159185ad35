/*
 * Each checkbox reads and writes the shared JFRTimelineEventsModel. After a change the timeline is
 * repainted, so its rows, which filter by that model on each iteration, pick it up.
 */
package com.intellij.profiler.ultimate.jfr.ui

import com.intellij.profiler.model.ThreadInfo
import com.intellij.profiler.ui.timeline.TimelinePanel
import com.intellij.profiler.ultimate.jfr.events.JfrEventGroupUIView
import java.awt.FlowLayout
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * One toggle per sampling view present on the timeline: it shows or hides that view's ticks.
 */
internal class JFREventTimelineFilterActions(model: JFRTimelineEventsModel,
                                             timeline: TimelinePanel<*, *>,
                                             thread2events: Map<ThreadInfo, Iterable<JFRTimelineEvent>>) {
  val component: JComponent = JPanel(FlowLayout(FlowLayout.LEFT)).apply {
    // Every event of every thread is walked once, at construction, to find the views that are
    // present.
    val present = thread2events.values.asSequence().flatMap { it.asSequence() }.map { it.group }.toSet()
    // The checkboxes follow this fixed order whatever the data's order; a view with no events gets
    // no checkbox.
    listOf(JfrEventGroupUIView.CPU, JfrEventGroupUIView.WallClockRunning, JfrEventGroupUIView.WallClockSleeping, JfrEventGroupUIView.MEMORY)
      .filter { it in present }
      .forEach { group ->
        add(JCheckBox(group.groupName, model.isVisible(group)).apply {
          // The text colour matches the colour of the view's ticks.
          foreground = model.getColor(group)
          addActionListener {
            model.setVisible(group, isSelected)
            // The model fires no events, so the timeline is repainted here.
            timeline.repaint()
          }
        })
      }
  }
}
