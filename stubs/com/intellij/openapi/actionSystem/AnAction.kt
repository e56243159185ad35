// Stand-in for the host IDE's actions (outside code): a named command with an icon, run with the event that triggered it.
package com.intellij.openapi.actionSystem

import javax.swing.Icon

abstract class AnAction(val text: String? = null, val icon: Icon? = null) {
  abstract fun actionPerformed(e: AnActionEvent)

  open fun getActionUpdateThread() = ActionUpdateThread.EDT
}

/** [place]: where the action was invoked, e.g. a toolbar. */
class AnActionEvent(val place: String)

enum class ActionUpdateThread { EDT, BGT }
