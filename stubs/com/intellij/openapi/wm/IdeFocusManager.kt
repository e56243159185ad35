// Stand-in for the host IDE's focus manager (outside code): moves the keyboard focus to a component of its window.
package com.intellij.openapi.wm

import java.awt.Component

class IdeFocusManager private constructor() {
  fun requestFocus(c: Component, forced: Boolean) = c.requestFocusInWindow()

  companion object {
    private val instance = IdeFocusManager()

    @JvmStatic
    fun findInstance() = instance
  }
}
