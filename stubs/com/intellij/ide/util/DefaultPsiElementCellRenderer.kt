// Stand-in for the host IDE's code element renderer (outside code): a list row with the element's name and where it is.
package com.intellij.ide.util

import java.awt.Component
import javax.swing.DefaultListCellRenderer
import javax.swing.JList

class DefaultPsiElementCellRenderer : DefaultListCellRenderer() {
  override fun getListCellRendererComponent(list: JList<*>?, value: Any?, index: Int, selected: Boolean, focus: Boolean): Component =
    super.getListCellRendererComponent(list, value?.toString(), index, selected, focus)
}
