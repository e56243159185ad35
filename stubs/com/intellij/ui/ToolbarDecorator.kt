// Stand-in for the host IDE's table decorator (outside code): a toolbar of add, remove and extra action buttons above a scrolled table.
package com.intellij.ui

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import java.awt.BorderLayout
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTable
import javax.swing.JToolBar

abstract class AnActionButton(text: String, icon: Icon?) : AnAction(text, icon)

fun interface AnActionButtonRunnable {
  fun run(button: AnActionButton)
}

fun interface AnActionButtonUpdater {
  fun isEnabled(e: AnActionEvent): Boolean
}

/** Has no move buttons to disable. Remove is enabled while rows are selected and its updater agrees. */
class ToolbarDecorator private constructor(private val table: JTable) {
  private val buttons = ArrayList<AnAction>()
  private var remove: AnAction? = null
  private var removeUpdater = AnActionButtonUpdater { true }

  fun disableUpAction() = this
  fun disableDownAction() = this
  fun setAddAction(action: AnActionButtonRunnable) = apply { buttons += button("Add", action) }
  fun setRemoveAction(action: AnActionButtonRunnable) = apply { buttons += button("Remove", action).also { remove = it } }
  fun setRemoveActionUpdater(updater: AnActionButtonUpdater) = apply { removeUpdater = updater }
  fun addExtraAction(action: AnActionButton) = apply { buttons += action }

  fun createPanel() = JPanel(BorderLayout()).apply {
    val toolbar = JToolBar().apply { isFloatable = false }
    for (action in buttons) {
      val button = toolbar.add(JButton(action.text, action.icon).apply { addActionListener { action.actionPerformed(AnActionEvent("ToolbarDecorator")) } })
      fun update() {
        button.isEnabled = table.selectedRowCount > 0 && removeUpdater.isEnabled(AnActionEvent("ToolbarDecorator"))
      }
      if (action === remove) table.selectionModel.addListSelectionListener { update() }.also { update() }
    }
    add(toolbar, BorderLayout.NORTH)
    add(JScrollPane(table))
  }

  private fun button(text: String, run: AnActionButtonRunnable) = object : AnActionButton(text, null) {
    override fun actionPerformed(e: AnActionEvent) = run.run(this)
  }

  companion object {
    fun createDecorator(table: JTable) = ToolbarDecorator(table)
  }
}
