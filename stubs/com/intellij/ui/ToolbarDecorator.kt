// Stand-in for the host IDE's table decorator (outside code): a toolbar of add, remove and extra action buttons above a scrolled table or tree.
package com.intellij.ui

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionToolbarPosition
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import java.awt.BorderLayout
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTable
import javax.swing.JToolBar
import javax.swing.border.Border

abstract class AnActionButton(text: String, icon: Icon?) : AnAction(text, icon)

fun interface AnActionButtonRunnable {
  fun run(button: AnActionButton)
}

fun interface AnActionButtonUpdater {
  fun isEnabled(e: AnActionEvent): Boolean
}

/** Has no move buttons to disable. Remove is enabled while rows are selected and its updater agrees. */
class ToolbarDecorator private constructor(private val component: JComponent) {
  private val buttons = ArrayList<AnAction>()
  private var remove: AnAction? = null
  private var removeUpdater = AnActionButtonUpdater { true }
  private var border: Border? = null

  fun disableUpAction() = this
  fun disableDownAction() = this
  fun setAddAction(action: AnActionButtonRunnable) = apply { buttons += button("Add", action) }
  fun setRemoveAction(action: AnActionButtonRunnable) = apply { buttons += button("Remove", action).also { remove = it } }
  fun setRemoveActionUpdater(updater: AnActionButtonUpdater) = apply { removeUpdater = updater }
  fun addExtraAction(action: AnActionButton) = apply { buttons += action }
  fun setActionGroup(group: ActionGroup) = apply { buttons += group.getChildren(null) }
  /**
   * The position is ignored here and the toolbar always sits above the component, whereas the real
   * decorator puts it at the position given.
   */
  fun setToolbarPosition(position: ActionToolbarPosition) = this
  fun setPanelBorder(border: Border) = apply { this.border = border }

  fun createPanel() = JPanel(BorderLayout()).apply {
    val toolbar = JToolBar().apply { isFloatable = false }
    for (action in buttons) {
      val button = toolbar.add(JButton(action.text, action.icon).apply { addActionListener { action.actionPerformed(AnActionEvent("ToolbarDecorator")) } })
      fun update() {
        button.isEnabled = (component as JTable).selectedRowCount > 0 && removeUpdater.isEnabled(AnActionEvent("ToolbarDecorator"))
      }
      if (action === remove) (component as JTable).selectionModel.addListSelectionListener { update() }.also { update() }
    }
    add(toolbar, BorderLayout.NORTH)
    add(JScrollPane(component))
    this@ToolbarDecorator.border?.let { setBorder(it) }
  }

  private fun button(text: String, run: AnActionButtonRunnable) = object : AnActionButton(text, null) {
    override fun actionPerformed(e: AnActionEvent) = run.run(this)
  }

  companion object {
    fun createDecorator(component: JComponent) = ToolbarDecorator(component)
  }
}
