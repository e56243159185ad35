/*
 * Starts one child JVM for the whole class and runs the welcome screen's jobs against it: listing
 * processes, measuring CPU load, capturing a heap snapshot, dumping threads, live charts and the
 * snapshot history. PER_CLASS makes one instance serve all tests, so these fields are set once and
 * the @AfterAll method can be an instance method. target is found by matching the child's pid
 * among the listed Java processes. The project, the temp folder and its history are shared by the
 * tests.
 */
package com.intellij.profiler.ultimate.welcome

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.ProjectImpl
import com.intellij.openapi.util.Disposer
import com.intellij.profiler.CommonProfilerUISettings
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.api.ProfileHistoryConfiguration
import com.intellij.profiler.api.ProfilerDumpDescriptor
import com.intellij.profiler.ultimate.ChildJvm
import com.intellij.profiler.ultimate.JavaTargetProcess
import com.intellij.profiler.ultimate.getAllJavaProcesses
import com.intellij.profiler.ultimate.hprof.impl.HprofDump
import com.intellij.profiler.ultimate.settings.onEdt
import com.intellij.profiler.ultimate.settings.waitFor
import com.intellij.profiler.ultimate.welcome.actions.CaptureMemorySnapshot
import com.intellij.profiler.ultimate.welcome.actions.DumpThreads
import com.intellij.unscramble.ThreadDumpPanel
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.io.File
import java.nio.file.Files
import javax.swing.plaf.basic.BasicHTML
import javax.swing.tree.TreePath

/** The welcome screen's jobs against one child JVM. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class WelcomeScreenTest {
  private val child = ChildJvm.start()
  private val project = ProjectImpl("test")
  private val folder = Files.createTempDirectory("welcome-test").toFile()
  /**
   * single throws if the child is not listed, or is listed twice, when the class is created.
   */
  private val target: JavaTargetProcess = getAllJavaProcesses(null).single { it.pid.toLong() == child.pid() }

  /** An event in the tool window, whose data context holds the project. */
  private fun event() = AnActionEvent("test", ProfilerToolWindowManager.getInstance(project).component)

  @AfterAll
  fun stop() {
    // Stops the child and deletes the folder with all snapshots written into it.
    child.destroy()
    folder.deleteRecursively()
  }

  @Test
  fun `the child is listed with its name and CPU load, and goes when it exits`() {
    assertEquals("ChildJvm", target.shortName)
    assertFalse(MyProcess(target, false, true).isDevelopmentTool())
    // The two !! fail the test if the helper returns nothing or has no entry for the pid.
    assertTrue(CpuLoadHelper().run(setOf(target.pid), 300)!![target.pid]!! > 0.0)
    val other = ChildJvm.start()
    assertTrue(getAllJavaProcesses(null).any { it.pid.toLong() == other.pid() })
    other.destroy()
    // Waiting for the exit before listing again makes the check below test the listing, not a race
    // with the dying process.
    other.waitFor()
    assertTrue(getAllJavaProcesses(null).none { it.pid.toLong() == other.pid() })
  }

  @Test
  fun `a memory snapshot lands in the snapshot folder and the history, and reads back`() {
    // Snapshots go to the test folder; the finally block resets the setting to null.
    CommonProfilerUISettings.getInstance().state.snapshotOptions.folder = folder.path
    try {
      // The anonymous subclass hands the action the target's pid and name directly.
      object : CaptureMemorySnapshot() {
        override val processId = target.pid
        override val applicationName = target.shortName
      }.actionPerformed(event())
      // The history may hold other tests' files, so only an entry inside the test folder counts.
      val file = waitFor { ProfileHistoryConfiguration.getInstance(project).history().firstOrNull()?.file?.takeIf { it.parentFile == folder } }
      // The file is named after the application and pid, as in ChildJvm_<pid>_….hprof.
      assertTrue(file.name.startsWith("ChildJvm_${target.pid}_") && file.name.endsWith(".hprof"))
      val dump = HprofDump(file.toPath())
      // The general info is loaded before any type lookup.
      dump.loadGeneralInfo(null)
      assertNotNull(dump.getTypeByName(ChildJvm::class.java.name))
      Disposer.dispose(dump)
    } finally {
      CommonProfilerUISettings.getInstance().state.snapshotOptions.folder = null
    }
  }

  @Test
  fun `a thread dump tab lists the child's named thread with its stack`() {
    val tabs = ProfilerToolWindowManager.getInstance(project).component
    // The new tab appears at this index.
    val before = tabs.tabCount
    object : DumpThreads() {
      override fun getJavaProcess() = target
    }.actionPerformed(event())
    waitFor { tabs.takeIf { it.tabCount > before } }
    // An empty task on the event thread lets work queued before it finish, so the panel is filled.
    onEdt {}
    val threads = (tabs.getComponentAt(before) as ThreadDumpPanel).threadList.model
    val worker = (0 until threads.size).map(threads::getElementAt).single { it.name == ChildJvm.THREAD }
    // The child's named thread is sleeping in Thread.sleep, which gives the TIMED_WAITING state
    // and the frame checked below.
    assertEquals("TIMED_WAITING", worker.state)
    assertTrue("java.lang.Thread.sleep" in worker.stackTrace)
  }

  @Test
  fun `the CPU and memory charts sample each second and stop when closed`() {
    val panel = CpuAndMemoryPanel(target)
    // Waits until two samples are in; reads lock the panel because the samples are written on
    // another thread.
    waitFor { panel.takeIf { synchronized(it) { it.committed.size } >= 2 } }
    assertTrue(synchronized(panel) { panel.used.all { it > 0 } })
    Disposer.dispose(panel)
    // Gives a sample already in progress time to land before counting.
    Thread.sleep(1500)
    val count = synchronized(panel) { panel.cpu.size }
    Thread.sleep(2000)
    // No sample is added in the two seconds after disposal.
    assertEquals(count, synchronized(panel) { panel.cpu.size })
    assertEquals(null, panel.error)
  }

  @Test
  fun `removing a snapshot from the history keeps its file`() {
    val history = ProfileHistoryConfiguration.getInstance(project)
    val file = File(folder, "kept.jfr").apply { writeText("x") }
    history.register(file)
    var updated = false
    val tree = WelcomeScreenPanel.MySnapshotTree(project) { updated = true }
    RemoveFromHistoryBlock(tree)(tree.RemoveFromHistoryAction(), ProfilerDumpDescriptor(file))
    assertTrue(history.history().none { it.file == file.absoluteFile })
    // The entry is gone from the history, but the file stays on disk.
    assertTrue(file.exists() && updated)
  }

  @Test
  fun `a recent snapshot's tooltip is HTML with its folder`() {
    val file = File(folder, "shown.jfr").apply { writeText("x") }
    val tooltip = WelcomeScreenPanel.MySnapshotTree(project) {}.getTooltipText(TreePath(ProfilerDumpDescriptor(file)))!!
    // The tooltip must be HTML and show the file's folder in its own div.
    assertTrue(BasicHTML.isHTMLString(tooltip) && "<div>${folder.path}</div>" in tooltip, tooltip)
  }
}
