// Stand-in for the host IDE's settings-page contract (outside code): a page that creates its form, applies and resets it.
package com.intellij.openapi.options

import javax.swing.JComponent

interface Configurable {
  fun getDisplayName(): String
  fun createComponent(): JComponent?
  fun isModified(): Boolean
  fun apply()
  fun reset() {}
  fun disposeUIResources() {}

  interface NoScroll
  interface NoMargin
}
