// Stand-in for the host IDE's dialog builder (outside code): a dialog around a panel.
package com.intellij.ui.components

import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.ValidationInfo
import javax.swing.JComponent

fun dialog(title: String, panel: JComponent, focusedComponent: JComponent, ok: () -> List<ValidationInfo>?) =
  DialogWrapper(title, panel, focusedComponent, ok)
