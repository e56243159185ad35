/*
 * Builds a new panel for each clicked event, with a title line of view name and time above a
 * scrollable list of frames.
 */
package com.intellij.profiler.ultimate.jfr.ui

import com.intellij.openapi.project.Project
import com.intellij.profiler.ui.CommonProfilerTabNameWithId
import com.intellij.profiler.ui.timeline.TimelineEventUIContentProvider
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.ui.CollectionListModel
import com.intellij.ui.components.JBScrollPane
import java.awt.BorderLayout
import java.text.SimpleDateFormat
import java.util.Date
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * What a click on a sample of the timeline shows: its time and view, and its stack, top frame first.
 */
internal class JFRTimelineEventUIContentProvider(private val project: Project) : TimelineEventUIContentProvider<JFRTimelineEvent> {
  override fun createContent(event: JFRTimelineEvent): JComponent = JPanel(BorderLayout()).apply {
    // Keeps only the time of day, in the JVM's default time zone, such as 14:03:07.250.
    val time = SimpleDateFormat("HH:mm:ss.SSS").format(Date(event.timestamp))
    add(JLabel(profilerMessage("jfr.ui.timeline.event.title", event.group.groupName, time)), BorderLayout.NORTH)
    add(JBScrollPane(JfrStackFramesList(project, CommonProfilerTabNameWithId.TIMELINE).apply {
      // The stack is held root first, so it is reversed to list the top frame first.
      model = CollectionListModel(event.stack.asReversed())
    }))
  }
}
