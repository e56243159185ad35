// Stand-in for the host IDE's action separator (outside code): a line between actions of a menu or toolbar.
package com.intellij.openapi.actionSystem

class Separator : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {}
}
