// Stand-in for the host IDE's tool windows (outside code): the project's "Profiler" tool window, whose contents are the profiler core's tabs.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.ui.content.ContentManager
import javax.swing.JTabbedPane
import javax.swing.SwingUtilities

class ToolWindow(val component: JTabbedPane) {
  val contentManager = ContentManager(component)

  /** Brings the tool window's frame to the front. */
  fun activate(runnable: Runnable?) {
    SwingUtilities.getWindowAncestor(component)?.toFront()
    runnable?.run()
  }
}

class ToolWindowManager(private val project: Project) {
  fun getToolWindow(id: String): ToolWindow? =
    if (id == "Profiler") ToolWindow(ProfilerToolWindowManager.getInstance(project).component) else null

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ToolWindowManager = project.getService(ToolWindowManager::class.java)
  }
}
