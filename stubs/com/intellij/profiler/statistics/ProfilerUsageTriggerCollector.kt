// Stand-in for the profiler core's usage counters (outside code): counts the interactions in memory and logs them.
package com.intellij.profiler.statistics

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

object ProfilerUsageTriggerCollector {
  enum class WelcomePanelActionFusDescriptor { OPEN_SNAPSHOT_BUTTON, OPEN_RECENT_CLICK, OPEN_SNAPSHOT_HINT, EDIT_CONFIGURATIONS, CHANGE_SNAPSHOT_FOLDER }
  enum class RunWidgetActionFusDescriptor { WIDGET_STOP_RECORDING, WIDGET_START_RECORDING, WIDGET_SHOW_RESULTS }

  /** How often each interaction happened. */
  val counts = ConcurrentHashMap<Enum<*>, Int>()
  private val LOG = Logger.getInstance(ProfilerUsageTriggerCollector::class.java)

  fun logWelcomePanelInteraction(project: Project, event: WelcomePanelActionFusDescriptor) = log(event)
  fun logRunWidgetInteraction(project: Project, event: RunWidgetActionFusDescriptor) = log(event)

  private fun log(event: Enum<*>) {
    counts.merge(event, 1, Int::plus)
    LOG.info("profiler usage: $event")
  }
}
