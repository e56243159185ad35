// Stand-in for the host IDE's focus manager (outside code): moves the keyboard focus to a component of its window.
package com.intellij.openapi.wm

import java.awt.Component

object IdeFocusManager {
  fun requestFocus(c: Component, forced: Boolean) = c.requestFocusInWindow()

  @JvmStatic
  fun findInstance() = this
}
