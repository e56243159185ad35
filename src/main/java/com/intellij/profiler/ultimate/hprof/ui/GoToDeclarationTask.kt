/*
 * Resolves go-to-declaration targets in a cancellable background task. It asks the owning action
 * for navigatable elements under a read lock. If none are found it shows a warning balloon.
 * Otherwise it hands them to the platform navigator on the EDT, which either navigates or shows a
 * chooser at the owner's popup point for the triggering event.
 */
package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.codeInsight.daemon.impl.PsiElementListNavigator
import com.intellij.ide.util.DefaultPsiElementCellRenderer
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.commonProfilerMessage
import com.intellij.psi.NavigatablePsiElement

class GoToDeclarationTask(private val taskProject: Project,
                          private val owner: GoToDeclaration,
                          private val event: AnActionEvent,
                          title: String,
                          option: PerformInBackgroundOption) : Task.Backgroundable(taskProject, title, true, option) {
  override fun run(indicator: ProgressIndicator) {
    // PSI lookups need a read lock, since this runs off the EDT.
    val navigatables = ReadAction.compute<Array<out NavigatablePsiElement>, RuntimeException> { owner.createNavigatables(taskProject) }
    // Checking after the compute means a task cancelled during resolution shows neither a warning
    // nor a popup.
    indicator.checkCanceled()
    if (navigatables.isEmpty()) {
      ProfilerToolWindowManager.getInstance(taskProject).showWarningBalloon(commonProfilerMessage("profiler.declarationNotFound"))
    }
    else {
      // Popups are Swing UI, so they are built on the EDT.
      ApplicationManager.getApplication().invokeLater {
        val popup = PsiElementListNavigator.navigateOrCreatePopup(navigatables,
                                                                  commonProfilerMessage("profiler.selectOverload"),
                                                                  null,
                                                                  DefaultPsiElementCellRenderer(),
                                                                  null)
        // The navigator returns null when it has already navigated to a single target, so show
        // runs only when a chooser popup was made.
        popup?.show(owner.getPopupPoint(event))
      }
    }

  }
}
