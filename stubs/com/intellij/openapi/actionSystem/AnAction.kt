// Stand-in for the host IDE's actions (outside code): a named command with an icon, run with the event that triggered it.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.awt.Component
import java.awt.event.ActionEvent
import java.awt.event.InputEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.AbstractAction
import javax.swing.Icon
import javax.swing.JComponent

abstract class AnAction(val text: String? = null, val icon: Icon? = null) {
  abstract fun actionPerformed(e: AnActionEvent)

  open fun getActionUpdateThread() = ActionUpdateThread.EDT

  val templatePresentation = Presentation(text, icon)
  var shortcutSet: ShortcutSet = CustomShortcutSet(*emptyArray<Shortcut>())

  open fun update(e: AnActionEvent) {}

  /** Keys go into the component's focused input map, mouse shortcuts match button, modifiers and click count; both go with [parent]. */
  fun registerCustomShortcutSet(set: ShortcutSet, component: JComponent, parent: Disposable) {
    val key = Any()
    val keys = set.shortcuts.filterIsInstance<KeyboardShortcut>().map { it.firstKeyStroke }
    keys.forEach { component.getInputMap(JComponent.WHEN_FOCUSED).put(it, key) }
    component.actionMap.put(key, object : AbstractAction() {
      override fun actionPerformed(e: ActionEvent) { performFrom("Shortcut", component, null) }
    })
    val mouse = object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        if (set.shortcuts.any { it is MouseShortcut && it.matches(e) }) performFrom("Shortcut", component, e)
      }
    }
    component.addMouseListener(mouse)
    Disposer.register(parent, object : Disposable {
      override fun dispose() {
        keys.forEach { component.getInputMap(JComponent.WHEN_FOCUSED).remove(it) }
        component.actionMap.remove(key)
        component.removeMouseListener(mouse)
      }
    })
  }

  fun registerCustomShortcutSet(component: JComponent, parent: Disposable) = registerCustomShortcutSet(shortcutSet, component, parent)

  fun performFrom(place: String, component: Component?, input: InputEvent?) {
    val e = AnActionEvent(place, component, input)
    update(e)
    if (e.presentation.isEnabled && e.presentation.isVisible) actionPerformed(e)
  }
}

/** [place]: where the action was invoked, e.g. a toolbar; [component]: in what, data are asked of it and its parents. */
class AnActionEvent(place: String, var component: Component? = null, var inputEvent: InputEvent? = null) {
  val presentation = Presentation()

  /** From the first [DataProvider] up the parents that knows [dataId], else the first client property of that name. */
  fun getData(dataId: String): Any? = generateSequence(component) { it.parent }.firstNotNullOfOrNull {
    (it as? DataProvider)?.getData(dataId) ?: (it as? JComponent)?.getClientProperty(dataId)
  }

  val project: Project? get() = getData("project") as? Project

  @Suppress("UNCHECKED_CAST")
  fun <T> getData(key: DataKey<T>): T? = getData(key.name) as T?
}

enum class ActionUpdateThread { EDT, BGT }
