// Stand-in for the host IDE's settings form (outside code): a panel that runs the reset, apply and is-modified callbacks bound to it.
package com.intellij.openapi.ui

import java.awt.GridBagLayout
import javax.swing.JPanel

class DialogPanel : JPanel(GridBagLayout()) {
  val resetCallbacks = ArrayList<() -> Unit>()
  val applyCallbacks = ArrayList<() -> Unit>()
  val isModifiedCallbacks = ArrayList<() -> Boolean>()

  fun reset() = resetCallbacks.forEach { it() }
  fun apply() = applyCallbacks.forEach { it() }
  fun isModified() = isModifiedCallbacks.any { it() }
}
