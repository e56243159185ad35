// Stand-in for the host IDE's action manager (outside code): real Swing popup menus and toolbars whose items update and run their actions.
package com.intellij.openapi.actionSystem

import java.awt.Component
import javax.swing.JButton
import javax.swing.JCheckBoxMenuItem
import javax.swing.JComponent
import javax.swing.JMenu
import javax.swing.JMenuItem
import javax.swing.JPopupMenu
import javax.swing.JToolBar
import javax.swing.SwingConstants
import javax.swing.Timer
import javax.swing.event.PopupMenuEvent
import javax.swing.event.PopupMenuListener

object ActionManager {
  fun createActionPopupMenu(place: String, group: ActionGroup) = ActionPopupMenu(place, group)

  fun createActionToolbar(place: String, group: ActionGroup, horizontal: Boolean) = ActionToolbar(place, group, horizontal)

  @JvmStatic
  fun getInstance() = this
}

/** The menu is rebuilt each time it opens, from the actions that [AnAction.update] leaves visible. */
class ActionPopupMenu(private val place: String, private val group: ActionGroup) {
  val component = JPopupMenu()

  init {
    component.addPopupMenuListener(object : PopupMenuListener {
      override fun popupMenuWillBecomeVisible(e: PopupMenuEvent) {
        component.removeAll()
        fill(group.getChildren(null))
      }

      override fun popupMenuWillBecomeInvisible(e: PopupMenuEvent) {}
      override fun popupMenuCanceled(e: PopupMenuEvent) {}
    })
  }

  /** Separators become lines; a group that is not a popup shows its children in place. */
  private fun fill(actions: Array<AnAction>) {
    val invoker = component.invoker
    actions.forEach { action ->
      when {
        action is Separator -> component.addSeparator()
        action is ActionGroup && !action.isPopup -> fill(action.getChildren(AnActionEvent(place, invoker)))
        else -> item(action, invoker)?.let(component::add)
      }
    }
  }

  private fun item(action: AnAction, invoker: Component?): JMenuItem? {
    val e = action.updated(place, invoker)
    if (!e.presentation.isVisible) return null
    if (action is ActionGroup && action.isPopup) {
      return JMenu(e.presentation.text).apply { action.getChildren(e).forEach { item(it, invoker)?.let(::add) } }
    }
    val item = if (action is ToggleAction) JCheckBoxMenuItem(e.presentation.text, action.isSelected(e)) else JMenuItem(e.presentation.text, e.presentation.icon)
    return item.apply {
      isEnabled = e.presentation.isEnabled
      addActionListener { action.performFrom(place, invoker, null) }
    }
  }
}

/** One button per action, updated twice a second while in a window or panel; a button runs its action with [targetComponent]'s data. */
class ActionToolbar(private val place: String, private val group: ActionGroup, horizontal: Boolean) {
  var targetComponent: JComponent? = null
  val component = JToolBar(if (horizontal) SwingConstants.HORIZONTAL else SwingConstants.VERTICAL).apply { isFloatable = false }
  private val buttons = group.getChildren(null).map { action ->
    action to JButton(action.templatePresentation.icon).apply {
      if (icon == null) text = action.templatePresentation.text
      isFocusable = false
      addActionListener {
        if (action is ActionGroup && action.isPopup) ActionPopupMenu(place, action).component.show(this, 0, height)
        else action.performFrom(place, targetComponent ?: component, null)
      }
      component.add(this)
    }
  }

  init {
    Timer(500) { if (component.parent != null) updateActions() }.start()
    updateActions()
  }

  fun updateActions() = buttons.forEach { (action, button) ->
    val e = action.updated(place, targetComponent ?: component)
    button.isEnabled = e.presentation.isEnabled
    button.isVisible = e.presentation.isVisible
    button.toolTipText = e.presentation.text
  }
}

/** An event at [place] from [component] with the action's template text and icon, after the action's [AnAction.update]. */
private fun AnAction.updated(place: String, component: Component?) = AnActionEvent(place, component).also {
  it.presentation.text = templatePresentation.text
  it.presentation.icon = templatePresentation.icon
  update(it)
}
