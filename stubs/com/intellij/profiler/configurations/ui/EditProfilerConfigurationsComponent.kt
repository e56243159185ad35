// Stand-in for the profiler core's profiler-configurations page (outside code): lists the configurations it is given and shows the selected one's editor.
package com.intellij.profiler.configurations.ui

import com.intellij.openapi.options.Configurable
import com.intellij.profiler.api.configurations.ProfilerConfigurationState
import javax.swing.JPanel
import javax.swing.JTabbedPane

class EditProfilerConfigurationsComponent(private vararg val configurations: Pair<ProfilerConfigurationState, Configurable>) : Configurable {
  private val editors = configurations.map { it.second }

  override fun getDisplayName() = "Profiler Configurations"

  override fun createComponent() = JTabbedPane(JTabbedPane.LEFT).apply {
    configurations.forEach { (configuration, editor) -> addTab(configuration.displayName, editor.createComponent() ?: JPanel()) }
  }

  override fun isModified() = editors.any { it.isModified() }
  override fun apply() = editors.filter { it.isModified() }.forEach { it.apply() }
  override fun reset() = editors.forEach { it.reset() }
  override fun disposeUIResources() = editors.forEach { it.disposeUIResources() }
}
