// Stand-in for the host IDE's action list (outside code): a group holding the actions added to it, in order.
package com.intellij.openapi.actionSystem

class DefaultActionGroup(actions: List<AnAction>) : ActionGroup() {
  private val actions = ArrayList(actions)

  constructor(vararg actions: AnAction) : this(actions.toList())

  fun add(action: AnAction) {
    actions += action
  }

  fun addSeparator() = add(Separator())

  override fun getChildren(e: AnActionEvent?) = actions.toTypedArray()
}
