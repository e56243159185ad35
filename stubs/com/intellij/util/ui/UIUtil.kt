// Stand-in for the host IDE's UI helpers (outside code): the look-and-feel's colours.
package com.intellij.util.ui

import java.awt.Color
import javax.swing.UIManager

object UIUtil {
  @JvmStatic
  fun getEditorPaneBackground(): Color = UIManager.getColor("EditorPane.background") ?: Color.WHITE

  @JvmStatic
  fun getLabelDisabledForeground(): Color = UIManager.getColor("Label.disabledForeground") ?: Color.GRAY
}
