// Stand-in for the profiler core's tool-window owner (outside code): the project's "Profiler" tool window as a tab container.
package com.intellij.profiler

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.profiler.api.Attached
import com.intellij.profiler.api.Inactive
import com.intellij.ui.content.Content
import java.awt.GraphicsEnvironment
import com.intellij.notification.Notification
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.ui.MessageType
import com.intellij.profiler.api.ProfilerProcess
import com.intellij.profiler.api.ProfilerState
import java.awt.FlowLayout
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JLabel
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JTabbedPane
import javax.swing.SwingUtilities

class ProfilerToolWindowManager(private val project: Project) {
  /** The tool window's content: one tab per opened view. */
  val component = JTabbedPane()

  /** A tab of the same title (e.g. the same snapshot opened again) is replaced, so each result shows once. */
  fun addTab(content: JComponent, title: String) {
    component.indexOfTab(title).takeIf { it >= 0 }?.let { closeTab(component.getComponentAt(it) as JComponent) }
    component.addTab(title, content)
    component.setTabComponentAt(component.indexOfComponent(content), JPanel(FlowLayout(FlowLayout.LEFT, 4, 0)).apply {
      isOpaque = false
      add(JLabel(title))
      add(JButton("\u00D7").apply { border = null; isContentAreaFilled = false; addActionListener { closeTab(content) } })
    })
    component.selectedComponent = content
  }

  fun showWarningBalloon(text: String) {
    LOG.warn(text)
    if (!GraphicsEnvironment.isHeadless()) JOptionPane.showMessageDialog(component, text, project.name, JOptionPane.WARNING_MESSAGE)
  }

  init {
    // Actions invoked in the tool window find the project here.
    component.putClientProperty("project", project)
    // The host keeps only the selected content in the window: a content selected again is shown anew.
    component.addChangeListener { (component.selectedComponent as? JComponent)?.takeIf { it.isDisplayable }?.run { removeNotify(); addNotify() } }
  }

  /** A balloon of [type] with [text]; [init] adds its actions. The balloon closes when it is clicked. */
  fun showBalloon(text: String, type: MessageType, init: (Notification) -> Unit) {
    val notification = Notification(text).also(init)
    LOG.info("$type: $text")
    if (GraphicsEnvironment.isHeadless()) return
    SwingUtilities.invokeLater {
      JDialog(SwingUtilities.getWindowAncestor(component), type.name).apply {
        contentPane.add(notification.component)
        contentPane.addMouseListener(object : MouseAdapter() { override fun mouseClicked(e: MouseEvent) = dispose() })
        pack()
        setLocationRelativeTo(component)
        isVisible = true
      }
    }
  }

  /** The tab of each running session: its state and a Stop button. */
  private val processTabs = HashMap<ProfilerProcess<*>, JComponent>()

  fun addProcess(process: ProfilerProcess<*>) = SwingUtilities.invokeLater {
    val state = JLabel()
    val stop = JButton("Stop").apply { addActionListener { isEnabled = false; process.stop() } }
    fun show(s: ProfilerState) = SwingUtilities.invokeLater { state.text = s.javaClass.simpleName; stop.isEnabled = s === Attached }
    process.addStateChangedListener { _, new -> show(new) }
    show(process.state)
    val tab = JPanel(FlowLayout(FlowLayout.LEFT)).apply { add(JLabel("${process.profilerConfiguration.displayName}: ${process.targetProcess.fullName} (${process.targetProcess.pid})")); add(state); add(stop) }
    processTabs[process] = tab
    addTab(tab, "${process.profilerConfiguration.displayName} ${process.targetProcess.pid}")
  }

  fun closeTab(content: JComponent) {
    component.remove(content)
    if (content is Disposable) Disposer.dispose(content)
  }

  companion object {
    private val LOG = Logger.getInstance(ProfilerToolWindowManager::class.java)

    @JvmStatic
    fun getInstance(project: Project): ProfilerToolWindowManager = project.getService(ProfilerToolWindowManager::class.java)
  }

  /** The live session's tab while [process] runs; a finished session's results are in the tab its dump was opened in. */
  fun findToolWindowContent(toolWindow: ToolWindow, process: ProfilerProcess<*>): Content? =
    processTabs[process]?.takeIf { process.state === Attached || process.state === Inactive }
      ?.let { tab -> toolWindow.contentManager.contents.find { it.component === tab } }
}
