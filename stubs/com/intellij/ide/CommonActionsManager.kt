// Stand-in for the host IDE's common actions (outside code): expand-all and collapse-all actions over a tree expander.
package com.intellij.ide

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import javax.swing.JComponent

object CommonActionsManager {
  fun createExpandAllAction(expander: TreeExpander, component: JComponent?): AnAction = object : AnAction("Expand All") {
    override fun actionPerformed(e: AnActionEvent) {
      if (expander.canExpand()) expander.expandAll()
    }
  }

  fun createCollapseAllAction(expander: TreeExpander, component: JComponent?): AnAction = object : AnAction("Collapse All") {
    override fun actionPerformed(e: AnActionEvent) {
      if (expander.canCollapse()) expander.collapseAll()
    }
  }

  @JvmStatic
  fun getInstance() = this
}
