// Stand-in for the host IDE's target chooser (outside code): navigates to a single target, or offers several in a popup list.
package com.intellij.codeInsight.daemon.impl

import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.psi.NavigatablePsiElement
import com.intellij.ui.awt.RelativePoint
import javax.swing.JList
import javax.swing.JPopupMenu
import javax.swing.ListCellRenderer

object PsiElementListNavigator {
  /**
   * findUsagesTitle and updater are ignored in this stub, unlike the IDE's chooser, which uses
   * them for a find-usages view and background updating.
   */
  @JvmStatic
  fun navigateOrCreatePopup(targets: Array<out NavigatablePsiElement>, title: String, findUsagesTitle: String?,
                            renderer: ListCellRenderer<*>, updater: Any?): JBPopup? {
    if (targets.size == 1) {
      targets[0].navigate(true)
      return null
    }
    return object : JBPopup {
      override fun show(point: RelativePoint) {
        val menu = JPopupMenu(title)
        val list = JList(targets)
        @Suppress("UNCHECKED_CAST")
        list.cellRenderer = renderer as ListCellRenderer<in NavigatablePsiElement>
        list.addListSelectionListener { if (!it.valueIsAdjusting) { menu.isVisible = false; list.selectedValue?.navigate(true) } }
        menu.add(list)
        menu.show(point.component, point.point.x, point.point.y)
      }
    }
  }
}
