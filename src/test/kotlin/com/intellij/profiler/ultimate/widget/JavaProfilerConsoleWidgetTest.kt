/*
 * Drives the run-console profiler widget through its only visible labelled button, using fake
 * sessions built over this JVM. Session starts as Attached and turns Terminated when its process
 * handler reports termination. Its stop only steps the state through ReadingData, ParsingData and
 * DataReady. widget() registers a .jfr opener that records files into opened, registers the
 * session for the run configuration and wraps a console. The tests then check the button text in
 * each state, which file gets opened and how a new session replaces the old one.
 */
package com.intellij.profiler.ultimate.widget

import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.project.ProjectImpl
import com.intellij.openapi.util.Disposer
import com.intellij.profiler.CommonProfilerUISettings
import com.intellij.profiler.actions.ImportProfilerResultAction
import com.intellij.profiler.api.AttachableTargetProcess
import com.intellij.profiler.api.Attached
import com.intellij.profiler.api.DataReady
import com.intellij.profiler.api.ParsingData
import com.intellij.profiler.api.ProfilerData
import com.intellij.profiler.api.ReadingData
import com.intellij.profiler.api.TargetProcess
import com.intellij.profiler.api.Terminated
import com.intellij.profiler.api.configurations.ProfilerConfigurations
import com.intellij.profiler.ultimate.ChildJvm
import com.intellij.profiler.ultimate.JavaProfilerProcess
import com.intellij.profiler.ultimate.async.StartedExternallyProcess
import com.intellij.profiler.ultimate.jfr.configuration.JFRConfigurationState
import com.intellij.profiler.ultimate.settings.all
import com.intellij.profiler.ultimate.settings.onEdt
import com.intellij.profiler.ultimate.settings.waitFor
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Component
import java.io.File
import javax.swing.JButton

/** The run-console widget over a profiler session in this JVM, driven through its buttons. */
class JavaProfilerConsoleWidgetTest {
  @TempDir
  lateinit var folder: File
  private val project = ProjectImpl("widget")
  private val configuration = object : RunConfigurationBase<Any>(project, "run") {}
  private val jfr = JFRConfigurationState()
  private val opened = mutableListOf<File>()

  /** A session in this JVM; stopping it reads and parses its data. */
  private inner class Session(target: TargetProcess = AttachableTargetProcess(ProcessHandle.current().pid().toInt(), "self")) :
    JavaProfilerProcess<ProfilerData>(project, target, System.currentTimeMillis(), ProcessHandler(), File(folder, "exit.jfr")) {
    // The same state object is added to ProfilerConfigurations in the restart test.
    override val profilerConfiguration = jfr
    init {
      // The session starts as if already attached; no attach happens.
      state = Attached
      // Maps the handler's termination to the Terminated state; the last-but-one test relies on
      // this.
      targetProcessHandler.addProcessListener(object : ProcessAdapter() {
        override fun processTerminated(event: ProcessEvent) { state = Terminated }
      })
    }
    // Sets each state in turn, so listeners see all three changes in order; no data is read or
    // parsed.
    override fun stop() {
      state = ReadingData
      state = ParsingData
      state = DataReady(object : ProfilerData {})
    }
  }

  private fun widget(session: JavaProfilerProcess<*>): JavaConsoleWithProfilerWidget {
    // Collects the files the widget asks to open instead of opening them.
    ImportProfilerResultAction.registerOpener("jfr") { _, file -> opened += file }
    val manager = JavaProfilerConsoleWidgetManager.getInstance(project)
    manager.registerProfilerProcess(configuration, session)
    // The cast fails if the manager wraps the console in some other type or returns null.
    return manager.wrapConsole(configuration, ConsoleViewImpl(project, true)) as JavaConsoleWithProfilerWidget
  }

  /**
   * The widget's action button is the only visible JButton with text; single fails if there are
   * more.
   */
  private fun JavaConsoleWithProfilerWidget.button(): JButton = component.all<JButton>().single { it.isVisible && !it.text.isNullOrEmpty() }

  /**
   * Clears the configurations the restart test adds, so they don't leak into other tests.
   */
  @AfterEach
  fun tearDown() = ProfilerConfigurations.configurations.clear()

  @Test
  fun `while recording the console sits beside the widget with its chart and a stop button`() {
    val widget = widget(Session())
    // Lets queued event-thread work run before the component tree is inspected.
    onEdt {}
    val parts = widget.component.all<Component>()
    assertTrue(parts.any { it is JavaProfilerWidgetPanel } && parts.any { it is JavaProfilerWidgetLiveChart })
    assertEquals("Stop Recording and Show Results", widget.button().text)
    Disposer.dispose(widget)
  }

  @Test
  fun `stop recording reads and parses the data, then opens the results`() {
    val session = Session()
    val states = mutableListOf<Any>()
    // Records the class name of each new state, in order.
    session.addStateChangedListener { _, new -> states += new.javaClass.simpleName }
    val widget = widget(session)
    onEdt {}
    widget.button().doClick()
    onEdt {}
    assertEquals(listOf("ReadingData", "ParsingData", "DataReady"), states)
    // Showing results opens the session's exit file, exit.jfr in the temp folder.
    assertEquals(listOf(session.dumpFileWhenTargetProcessFinished), opened)
    // With the results shown, the button offers a new recording.
    assertEquals("Start Recording", widget.button().text)
    Disposer.dispose(widget)
  }

  @Test
  fun `start recording attaches the same profiler again and the widget follows the new session`() {
    // Starting again needs a snapshot folder and the flight-recording configuration in
    // ProfilerConfigurations.
    CommonProfilerUISettings.getInstance().state.snapshotOptions.folder = folder.path
    ProfilerConfigurations.configurations += jfr
    // A real child JVM is used because the restart attaches to a live process.
    val child = ChildJvm.start()
    val session = Session(AttachableTargetProcess(child.pid().toInt(), "child"))
    val widget = widget(session)
    onEdt {}
    widget.button().doClick()
    onEdt {}
    // The first click stops and shows results; this second click starts a new recording.
    widget.button().doClick()
    val panel = widget.panel as JavaProfilerWidgetPanel
    // Polls until the panel holds a session other than the first one.
    waitFor { panel.profilerProcess.takeIf { it !== session } }
    assertNotSame(session, panel.profilerProcess)
    // Stopping the old session must not change the button, which follows the new session.
    session.stop()
    onEdt {}
    assertEquals("Stop Recording and Show Results", widget.button().text)
    Disposer.dispose(widget)
    child.destroy()
  }

  @Test
  fun `a rerun's session replaces the panel beside the console`() {
    val widget = widget(Session())
    val shown = widget.component
    // A second session for the same configuration, as on a rerun.
    JavaProfilerConsoleWidgetManager.getInstance(project).registerProfilerProcess(configuration, Session())
    // The component already shown now holds exactly one panel, and it is the widget's current one.
    assertSame(widget.panel, shown.all<JavaProfilerWidgetPanel>().single())
    Disposer.dispose(widget)
  }

  @Test
  fun `when the target exits, show results opens the recording written on exit`() {
    val session = Session()
    val widget = widget(session)
    onEdt {}
    // Fires the handler listener from Session's init, which sets Terminated.
    session.targetProcessHandler.notifyProcessTerminated(0)
    onEdt {}
    // After the target exits, the button reads Show Results, and clicking it opens the exit file.
    widget.button().run { assertEquals("Show Results", text); doClick() }
    assertEquals(listOf(session.dumpFileWhenTargetProcessFinished), opened)
    Disposer.dispose(widget)
  }

  @Test
  fun `a process started outside the run gets no widget`() {
    val manager = JavaProfilerConsoleWidgetManager.getInstance(project)
    // A session for an externally started process is refused, and no widget is made for its
    // configuration.
    assertTrue(!manager.registerProfilerProcess(configuration, Session(StartedExternallyProcess(1, "external"))))
    assertNull(manager.wrapConsole(configuration, ConsoleViewImpl(project, true)))
    // A configuration with no refused session still gets a widget.
    assertNotNull(manager.wrapConsole(object : RunConfigurationBase<Any>(project, "other") {}, ConsoleViewImpl(project, true)))
  }
}
