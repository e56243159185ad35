/*
 * Starts a profiler host. It registers the hprof and jfr snapshot openers, the settings pages, and
 * the flight-recording and DTrace configurations, and points the agent, dtrace and jattach path
 * properties at local files. Then, on the application's event queue, it builds a frame around the
 * profiler tool window and imports each command-line file. The File menu opens the settings or
 * asks for a Java command line. profileRun launches that command line under the host's own java,
 * streams its output into a console and registers it with the profiler widget manager, then adds a
 * tab for it. One JFRConfigurationState instance is shared by the settings page, the configuration
 * list and every profiled run.
 */
package example

import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectImpl
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.actions.ImportProfilerResultAction
import com.intellij.profiler.api.configurations.ProfilerConfigurations
import com.intellij.profiler.configurations.ui.EditProfilerConfigurationsComponent
import com.intellij.profiler.ultimate.hprof.HprofSnapshotOpener
import com.intellij.execution.process.OSProcessHandler
import com.intellij.profiler.ultimate.JFRLocalProfilerProcess
import com.intellij.profiler.ultimate.JFRRecordingData
import com.intellij.profiler.ultimate.JavaProfilerProcess
import com.intellij.profiler.ultimate.async.StartedExternallyProcess
import com.intellij.profiler.ultimate.getAllJavaProcesses
import com.intellij.profiler.ultimate.jfr.RecordingConfiguration
import com.intellij.profiler.ultimate.jbonlymac.configurations.JVMDTraceProfilerConfigurationState
import com.intellij.profiler.ultimate.jfr.configuration.JFRConfigurationState
import com.intellij.profiler.ultimate.jfr.configuration.JFRSimpleConfigurable
import com.intellij.profiler.ultimate.jfr.openJFRSnapshot
import com.intellij.profiler.ultimate.settings.CallTreeFilterPatternComponent
import com.intellij.profiler.ultimate.settings.JVMProfilerConfigurable
import com.intellij.openapi.util.Disposer
import com.intellij.profiler.ultimate.welcome.WelcomeScreenPanel
import java.awt.BorderLayout
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import com.intellij.profiler.ultimate.widget.JavaProfilerConsoleWidgetManager
import java.io.File
import kotlin.concurrent.thread
import javax.swing.JFrame
import javax.swing.JMenu
import javax.swing.JMenuBar
import javax.swing.JMenuItem
import javax.swing.JOptionPane
import javax.swing.WindowConstants

/** The host IDE's part: an application, a project, a frame with the profiler tool window, and the files named on the command line. */
fun main(args: Array<String>) {
  val application = ApplicationManager.getApplication()
  val project = ProjectImpl("example").apply { sourceRoots += File("src/main/java") }
  // The project's module: its classes, which the code look-ups read (their sources are under sourceRoots).
  ModuleManager.getInstance(project).modules += Module(listOf(VirtualFile(File("target/classes").absolutePath)))
  ImportProfilerResultAction.registerOpener("hprof", HprofSnapshotOpener::open)
  // The settings pages; the flight-recording settings are the JVM profiler page's one configuration.
  val jfrConfiguration = JFRConfigurationState().also { ProfilerConfigurations.configurations += it }
  ShowSettingsUtil.getInstance().register(CallTreeFilterPatternComponent::class.java) { CallTreeFilterPatternComponent() }
  ShowSettingsUtil.getInstance().register(JVMProfilerConfigurable::class.java) {
    JVMProfilerConfigurable(EditProfilerConfigurationsComponent(jfrConfiguration to JFRSimpleConfigurable(jfrConfiguration)))
  }
  ImportProfilerResultAction.registerOpener("jfr", ::openJFRSnapshot)
  // The DTrace profiler, run on the device stand-in in stubs/device (dtrace, jattach and the JIT-log agent).
  ProfilerConfigurations.configurations += JVMDTraceProfilerConfigurationState()
  // Each property is set only when it is still absent, so a -D on the command line wins. For
  // example, idea.profiler.jattach.path becomes the absolute form of stubs/device/jattach,
  // resolved against the working directory, and attachAgentUsingNativeJattach reads it.
  mapOf("idea.settings.profiler.agent.path" to "agent", "idea.profiler.dtrace.path" to "dtrace", "idea.profiler.jattach.path" to "jattach")
    .forEach { (key, file) -> System.getProperty(key) ?: System.setProperty(key, File("stubs/device/$file").absolutePath) }
  application.invokeLater {
    val toolWindow = ProfilerToolWindowManager.getInstance(project)
    // The welcome screen is the tool window's first tab; the frame's root hands the project to actions.
    val welcome = WelcomeScreenPanel(project)
    toolWindow.addTab(welcome, "Home")
    JFrame("Profiler").apply {
      rootPane.putClientProperty("project", project)
      addWindowListener(object : WindowAdapter() {
        // Swing calls windowClosing before it applies EXIT_ON_CLOSE, so the disposal and the
        // settings save both finish before the JVM exits.
        override fun windowClosing(e: WindowEvent) {
          Disposer.dispose(welcome)
          application.saveSettings()
        }
      })
      defaultCloseOperation = WindowConstants.EXIT_ON_CLOSE
      jMenuBar = JMenuBar().apply {
        add(JMenu("File").apply {
          add(JMenuItem("Settings...").apply { addActionListener { ShowSettingsUtil.getInstance().showSettingsDialog(project) } })
          add(JMenuItem("Profile with Java Flight Recorder...").apply {
            // showInputDialog returns null on cancel, and blank input is dropped, so profileRun
            // only ever gets a non-blank command line.
            addActionListener { JOptionPane.showInputDialog("Java command line (class path and main class):")?.takeIf { it.isNotBlank() }?.let { profileRun(project, jfrConfiguration, it) } }
          })
        })
      }
      // Added without a constraint, the component takes the content pane's BorderLayout center,
      // and the progress panel sits below it.
      contentPane.add(toolWindow.component)
      contentPane.add(Task.progressPanel, BorderLayout.SOUTH)
      setSize(1200, 800)
      setLocationRelativeTo(null)
      isVisible = true
    }
    // Each argument is taken as a path and passed as a dump file to importProfilerDump, in
    // argument order.
    args.forEach { ImportProfilerResultAction.importProfilerDump(project, File(it)) }
  }
}

/**
 * The host's run-configuration extension: runs [commandLine] with a flight recording and shows its console beside the profiler
 * widget. A command line that starts its own recording was profiled outside the run: it gets the bare console.
 */
private fun profileRun(project: Project, jfr: JFRConfigurationState, commandLine: String) {
  val recording = RecordingConfiguration.create("run")
  // This is a plain substring test. For example, "-XX:StartFlightRecording=duration=30s -cp app
  // Main" counts as external and adds no options.
  val external = "-XX:StartFlightRecording" in commandLine
  // The options are one -XX:StartFlightRecording= flag joining the recording's start command with
  // commas, plus the vmOptions split on commas with the blank pieces dropped. For example,
  // "-Xmx1g,,-ea" gives -Xmx1g and -ea.
  val options = if (external) emptyList() else
    listOf("-XX:StartFlightRecording=" + recording.startCommand(jfr.startSetting).joinToString(",")) + jfr.vmOptions.split(',').filter { it.isNotBlank() }
  // The child runs on the same Java runtime as this host, the one named by java.home.
  val java = File(System.getProperty("java.home"), "bin/java").path
  // The command line is split on runs of whitespace and quotes are not interpreted, so "  -cp
  // a.jar  Main " becomes -cp, a.jar, Main. Merging stderr into stdout lets the one reader thread
  // collect both.
  val process = ProcessBuilder(listOf(java) + options + commandLine.trim().split(Regex("\\s+"))).redirectErrorStream(true).start()
  val console = ConsoleViewImpl(project, true)
  // As a daemon, this thread cannot keep the JVM alive, and it ends when the child's output stream
  // closes.
  thread(isDaemon = true) { process.inputStream.bufferedReader().forEachLine { console.print(it + "\n", ConsoleViewContentType.NORMAL_OUTPUT) } }
  val profilerProcess = if (external) {
    object : JavaProfilerProcess<JFRRecordingData>(project, StartedExternallyProcess(process.pid().toInt(), commandLine), System.currentTimeMillis(),
                                                   OSProcessHandler(process), recording.resultSnapshot.dumpFile) {
      override val profilerConfiguration = jfr
      /**
       * stop does nothing, since no jfrStart or jfrStop is issued for a run that started its own
       * recording.
       */
      override fun stop() {}
    }
  } else {
    // This polls up to 100 times, sleeping 100 ms after each miss, so the launched pid gets about
    // ten seconds to show up among the local Java processes.
    val target = (1..100).firstNotNullOfOrNull { getAllJavaProcesses(null).find { it.pid.toLong() == process.pid() } ?: run { Thread.sleep(100); null } }
    // If the pid never appears, the message goes to the console and profileRun returns at once,
    // and nothing is registered or added as a tab.
    JFRLocalProfilerProcess(project, target ?: return console.print("The JVM did not start\n", ConsoleViewContentType.NORMAL_OUTPUT), jfr, recording)
  }
  // This object is the key that registerProfilerProcess and wrapConsole share.
  val configuration = object : RunConfigurationBase<Any>(project, commandLine) {}
  val manager = JavaProfilerConsoleWidgetManager.getInstance(project)
  manager.registerProfilerProcess(configuration, profilerProcess)
  // When wrapConsole returns null, the console itself is used as the view.
  val view = manager.wrapConsole(configuration, console) ?: console
  // The tab is added on the application's queue, and it is named after the configuration's name.
  ApplicationManager.getApplication().invokeLater { ProfilerToolWindowManager.getInstance(project).addTab(view.component, configuration.name) }
}
