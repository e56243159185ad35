// Stand-in for the host IDE's UI helpers (outside code): the look-and-feel's colours and fonts, and running code on the event thread.
package com.intellij.util.ui

import javax.swing.JComponent
import java.awt.Container
import java.awt.Component
import java.awt.Color
import java.awt.Font
import javax.swing.SwingUtilities
import javax.swing.UIManager

object UIUtil {
  @JvmStatic
  fun getTableSelectionBackground(focused: Boolean): Color = UIManager.getColor(if (focused) "Table.selectionBackground" else "Table.selectionInactiveBackground") ?: UIManager.getColor("Table.selectionBackground")

  @JvmStatic
  fun getEditorPaneBackground(): Color = UIManager.getColor("EditorPane.background") ?: Color.WHITE

  @JvmStatic
  fun getListFont(): Font = UIManager.getFont("List.font")

  @JvmStatic
  fun getLabelDisabledForeground(): Color = UIManager.getColor("Label.disabledForeground") ?: Color.GRAY

  @JvmStatic
  fun invokeLaterIfNeeded(runnable: Runnable) = if (SwingUtilities.isEventDispatchThread()) runnable.run() else SwingUtilities.invokeLater(runnable)

  @JvmStatic
  fun getTreeForeground(): Color = UIManager.getColor("Tree.foreground") ?: Color.BLACK

  @JvmStatic
  fun putClientProperty(component: JComponent, key: Any, value: Any?) = component.putClientProperty(key, value)

  /** [parent] itself or its first descendant of [type], depth first. */
  @JvmStatic
  fun <T> findComponentOfType(parent: Component?, type: Class<T>): T? = when {
    parent == null -> null
    type.isInstance(parent) -> type.cast(parent)
    // Walks any Container's children here, while the IntelliJ method takes and searches only
    // JComponents, so this stub can also find a match under a plain AWT container.
    parent is Container -> parent.components.firstNotNullOfOrNull { findComponentOfType(it, type) }
    else -> null
  }

  @JvmStatic
  fun forEachComponentInHierarchy(root: Component, action: (Component) -> Unit) {
    action(root)
    if (root is Container) root.components.forEach { forEachComponentInHierarchy(it, action) }
  }
}
