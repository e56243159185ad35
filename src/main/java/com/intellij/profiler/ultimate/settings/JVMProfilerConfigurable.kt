/*
 * Exposes the given profiler configurations editor as a searchable settings page with id
 * "profiler.jvm", delegating to it and drawn without margins.
 */
package com.intellij.profiler.ultimate.settings

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.profiler.configurations.ui.EditProfilerConfigurationsComponent

class JVMProfilerConfigurable(val component: EditProfilerConfigurationsComponent) :
  SearchableConfigurable.Delegate(component), Configurable.NoMargin {
  override fun getId(): String = "profiler.jvm"
}
