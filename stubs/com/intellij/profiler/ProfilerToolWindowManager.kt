// Stand-in for the profiler core's tool-window owner (outside code): the project's "Profiler" tool window as a tab container.
package com.intellij.profiler

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.awt.GraphicsEnvironment
import com.intellij.notification.Notification
import com.intellij.openapi.ui.MessageType
import com.intellij.profiler.api.ProfilerProcess
import com.intellij.profiler.api.ProfilerState
import java.awt.FlowLayout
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

  fun addTab(content: JComponent, title: String) {
    component.addTab(title, content)
    component.selectedComponent = content
  }

  fun showWarningBalloon(text: String) {
    LOG.warn(text)
    if (!GraphicsEnvironment.isHeadless()) JOptionPane.showMessageDialog(component, text, project.name, JOptionPane.WARNING_MESSAGE)
  }

  /** A balloon of [type] with [text]; [init] adds its actions. The balloon stays until it expires or is closed. */
  fun showBalloon(text: String, type: MessageType, init: (Notification) -> Unit) {
    val notification = Notification(text).also(init)
    LOG.info("$type: $text")
    if (GraphicsEnvironment.isHeadless()) return
    SwingUtilities.invokeLater {
      JDialog(SwingUtilities.getWindowAncestor(component), type.name).apply {
        contentPane.add(notification.component)
        pack()
        setLocationRelativeTo(component)
        isVisible = true
      }
    }
  }

  /** The tab of each running session: its state and a Stop button. */
  val processTabs = HashMap<ProfilerProcess<*>, JComponent>()

  fun addProcess(process: ProfilerProcess<*>) = SwingUtilities.invokeLater {
    val state = JLabel()
    val stop = JButton("Stop").apply { addActionListener { isEnabled = false; process.stop() } }
    fun show(s: ProfilerState) = SwingUtilities.invokeLater { state.text = s.javaClass.simpleName; stop.isEnabled = s === com.intellij.profiler.api.Attached }
    process.addStateChangedListener { _, new -> show(new) }
    show(process.state)
    val tab = JPanel(FlowLayout(FlowLayout.LEFT)).apply { add(JLabel("${process.profilerConfiguration.displayName}: ${process.targetProcess.fullName} (${process.targetProcess.pid})")); add(state); add(stop) }
    processTabs[process] = tab
    addTab(tab, "${process.profilerConfiguration.displayName} ${process.targetProcess.pid}")
  }

  companion object {
    private val LOG = Logger.getInstance(ProfilerToolWindowManager::class.java)

    @JvmStatic
    fun getInstance(project: Project): ProfilerToolWindowManager = project.getService(ProfilerToolWindowManager::class.java)
  }
}
