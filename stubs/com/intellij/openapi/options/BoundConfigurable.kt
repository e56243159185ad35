// Stand-in for the host IDE's form-backed settings page (outside code): a page whose form reset, apply and isModified run.
package com.intellij.openapi.options

import com.intellij.openapi.ui.DialogPanel

abstract class BoundConfigurable(private val displayName: String) : Configurable {
  private val panel by lazy { createPanel() }

  abstract fun createPanel(): DialogPanel

  override fun getDisplayName() = displayName
  override fun createComponent() = panel
  override fun isModified() = panel.isModified()
  override fun apply() = panel.apply()
  override fun reset() = panel.reset()
}
