// Stand-in for the host IDE's UI utilities (outside code): event-thread dispatch and component-tree walks.
package com.intellij.util.ui

import java.awt.Component
import java.awt.Container
import javax.swing.SwingUtilities

object UIUtil {
  @JvmStatic
  fun invokeLaterIfNeeded(runnable: Runnable) {
    if (SwingUtilities.isEventDispatchThread()) runnable.run() else SwingUtilities.invokeLater(runnable)
  }

  /** Calls [action] on [root] and every component below it. */
  @JvmStatic
  fun forEachComponentInHierarchy(root: Component, action: (Component) -> Unit) {
    action(root)
    if (root is Container) root.components.forEach { forEachComponentInHierarchy(it, action) }
  }
}
