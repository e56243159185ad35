// Stand-in for the profiler core's usage counters (outside code): logs the interactions.
package com.intellij.profiler.statistics

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

object ProfilerUsageTriggerCollector {
  enum class WelcomePanelActionFusDescriptor { OPEN_SNAPSHOT_BUTTON, OPEN_RECENT_CLICK, OPEN_SNAPSHOT_HINT, EDIT_CONFIGURATIONS, CHANGE_SNAPSHOT_FOLDER }
  enum class RunWidgetActionFusDescriptor { WIDGET_STOP_RECORDING, WIDGET_START_RECORDING, WIDGET_SHOW_RESULTS }

  private val LOG = Logger.getInstance(ProfilerUsageTriggerCollector::class.java)

  /**
   * Ignores the project and writes to the IDE log; the real collector sends feature-usage events
   * per project.
   */
  fun logWelcomePanelInteraction(project: Project, event: WelcomePanelActionFusDescriptor) = log(event)
  fun logRunWidgetInteraction(project: Project, event: RunWidgetActionFusDescriptor) = log(event)

  private fun log(event: Enum<*>) = LOG.info("profiler usage: $event")
}
