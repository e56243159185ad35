// Stand-in for the host IDE's list (outside code): a Swing list, with list-model factories.
package com.intellij.ui.components

import javax.swing.DefaultListModel
import javax.swing.JList

open class JBList<T> : JList<T>() {
  companion object {
    @JvmStatic
    fun <T> createDefaultListModel(items: List<T>) = DefaultListModel<T>().apply { addAll(items) }

    @JvmStatic
    fun <T> createDefaultListModel(vararg items: T) = createDefaultListModel(items.toList())
  }
}
