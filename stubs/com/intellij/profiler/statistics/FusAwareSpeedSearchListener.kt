// Stand-in for the profiler core's usage statistics (outside code): logs a speed search in a view tab.
package com.intellij.profiler.statistics

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.profiler.ui.TabNameWithId
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

class FusAwareSpeedSearchListener(private val project: Project, private val tab: TabNameWithId) : PropertyChangeListener {
  override fun propertyChange(evt: PropertyChangeEvent) {
    if (evt.oldValue.toString().isEmpty()) Logger.getInstance(javaClass).info("speed search used in ${tab.id} of ${project.name}")
  }
}
