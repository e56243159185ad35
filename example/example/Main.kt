package example

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.ProjectImpl
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.actions.ImportProfilerResultAction
import com.intellij.profiler.configurations.ui.EditProfilerConfigurationsComponent
import com.intellij.profiler.ultimate.jfr.configuration.JFRConfigurationState
import com.intellij.profiler.ultimate.jfr.configuration.JFRSimpleConfigurable
import com.intellij.profiler.ultimate.jfr.openJFRSnapshot
import com.intellij.profiler.ultimate.settings.CallTreeFilterPatternComponent
import com.intellij.profiler.ultimate.settings.JVMProfilerConfigurable
import java.io.File
import javax.swing.JFrame
import javax.swing.JMenu
import javax.swing.JMenuBar
import javax.swing.JMenuItem
import javax.swing.WindowConstants

/** The host IDE's part: an application, a project, a frame with the profiler tool window, and the files named on the command line. */
fun main(args: Array<String>) {
  val application = ApplicationManager.getApplication()
  val project = ProjectImpl("example", File(".").absolutePath)
  // The settings pages; the flight-recording settings are the JVM profiler page's one configuration.
  val jfrConfiguration = JFRConfigurationState()
  ShowSettingsUtil.getInstance().register(CallTreeFilterPatternComponent::class.java) { CallTreeFilterPatternComponent() }
  ShowSettingsUtil.getInstance().register(JVMProfilerConfigurable::class.java) {
    JVMProfilerConfigurable(EditProfilerConfigurationsComponent(jfrConfiguration to JFRSimpleConfigurable(jfrConfiguration)))
  }
  ImportProfilerResultAction.registerOpener("jfr", ::openJFRSnapshot)
  application.invokeLater {
    val toolWindow = ProfilerToolWindowManager.getInstance(project)
    JFrame("Profiler").apply {
      defaultCloseOperation = WindowConstants.EXIT_ON_CLOSE
      jMenuBar = JMenuBar().apply {
        add(JMenu("File").apply {
          add(JMenuItem("Settings...").apply { addActionListener { ShowSettingsUtil.getInstance().showSettingsDialog(project) } })
        })
      }
      contentPane.add(toolWindow.component)
      setSize(1200, 800)
      setLocationRelativeTo(null)
      isVisible = true
    }
    args.forEach { ImportProfilerResultAction.importProfilerDump(project, File(it)) }
  }
}
