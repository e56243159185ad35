package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.psi.NavigatablePsiElement
import com.intellij.ui.awt.RelativePoint
import java.awt.Point
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import javax.swing.KeyStroke

/** Goes to the source of what [createNavigatables] finds, looked up in the background; F4 in the component it is registered on. */
abstract class GoToDeclaration : DumbAwareAction(profilerMessage("hprof.action.goto.declaration")) {
  init {
    shortcutSet = CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0))
  }

  abstract fun createNavigatables(project: Project): Array<out NavigatablePsiElement>

  /** Where the mouse was, else the middle of the component it was invoked in. */
  fun getPopupPoint(e: AnActionEvent): RelativePoint {
    val mouse = e.inputEvent as? MouseEvent
    if (mouse != null) return RelativePoint(mouse.component, mouse.point)
    val c = e.component!!
    return RelativePoint(c, Point(c.width / 2, c.height / 2))
  }

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = e.project != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    GoToDeclarationTask(e.project!!, this, e, profilerMessage("hprof.action.goto.declaration"), PerformInBackgroundOption.ALWAYS_BACKGROUND).queue()
  }
}
