// Stand-in for the host IDE's action group (outside code): actions shown together, in a menu or a toolbar.
package com.intellij.openapi.actionSystem

abstract class ActionGroup : AnAction() {
  var isPopup = false

  abstract fun getChildren(e: AnActionEvent?): Array<AnAction>

  override fun actionPerformed(e: AnActionEvent) {}
}
