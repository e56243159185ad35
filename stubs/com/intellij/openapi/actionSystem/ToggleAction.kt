// Stand-in for the host IDE's on/off action (outside code): an action that flips a setting and shows it as a check mark.
package com.intellij.openapi.actionSystem

abstract class ToggleAction(text: String?) : AnAction(text) {
  abstract fun isSelected(e: AnActionEvent): Boolean
  abstract fun setSelected(e: AnActionEvent, state: Boolean)

  override fun actionPerformed(e: AnActionEvent) = setSelected(e, !isSelected(e))
}
