// Stand-in for the profiler core's tool-window owner (outside code): the project's "Profiler" tool window as a tab container.
package com.intellij.profiler

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.awt.GraphicsEnvironment
import javax.swing.JComponent
import javax.swing.JOptionPane
import javax.swing.JTabbedPane

class ProfilerToolWindowManager(private val project: Project) {
  /** The tool window's content: one tab per opened view. */
  val component = JTabbedPane()

  fun addTab(content: JComponent, title: String) {
    component.addTab(title, content)
    component.selectedComponent = content
  }

  fun showWarningBalloon(text: String) {
    LOG.warn(text)
    if (!GraphicsEnvironment.isHeadless()) JOptionPane.showMessageDialog(component, text, project.name, JOptionPane.WARNING_MESSAGE)
  }

  init {
    // Actions invoked in the tool window find the project here.
    component.putClientProperty("project", project)
  }

  companion object {
    private val LOG = Logger.getInstance(ProfilerToolWindowManager::class.java)

    @JvmStatic
    fun getInstance(project: Project): ProfilerToolWindowManager = project.getService(ProfilerToolWindowManager::class.java)
  }
}
