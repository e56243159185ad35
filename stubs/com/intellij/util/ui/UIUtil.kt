// Stand-in for the host IDE's UI helpers (outside code): the look-and-feel's colours and fonts, and running code on the event thread.
package com.intellij.util.ui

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
}
