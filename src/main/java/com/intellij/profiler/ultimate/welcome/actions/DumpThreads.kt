/*
 * Captures a thread dump of a Java process chosen by a subclass and shows it in a new profiler
 * tool window tab. The action stops silently when there is no project or process. Otherwise it
 * connects to the process on a pooled thread, reads every thread through the thread bean, sorts
 * and formats them, and parses the text back into thread entries. Any failure becomes a sticky
 * error and no tab opens; on success the panel is built and added on the UI thread.
 */
package com.intellij.profiler.ultimate.welcome.actions

import com.intellij.diagnostic.ThreadDumper
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.profiler.ProfilerManager
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.api.monitor.JavaProcessMonitor
import com.intellij.profiler.ultimate.JavaTargetProcess
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.unscramble.ThreadDumpPanel
import com.intellij.unscramble.ThreadDumpParser
import com.intellij.util.text.DateFormatUtil
import java.util.function.Supplier

abstract class DumpThreads : DumbAwareAction(Supplier { profilerMessage("ui.profiler.welcome.screen.charts.dumpThreads") }) {
  abstract fun getJavaProcess(): JavaTargetProcess?

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val javaProcess = getJavaProcess() ?: return
    ApplicationManager.getApplication().executeOnPooledThread {
      val threads = try {
        JavaProcessMonitor.connect(javaProcess.pid) { monitor ->
          val dump = try {
            // Asks for locked monitors and synchronizers as well; if that throws, it falls back to
            // plain thread info for every thread id with unlimited stack depth.
            monitor.threadBean.dumpAllThreads(true, true)
          }
          catch (ignore: Throwable) {
            monitor.threadBean.getThreadInfo(monitor.threadBean.allThreadIds, Int.MAX_VALUE)
          }
          ThreadDumper.sort(dump)
          ThreadDumpParser.parse(ThreadDumper.getThreadDumpInfo(dump).rawDump)
        }
      }
      catch (exception: Throwable) {
        ProfilerManager.showStickyError(profilerMessage("ui.profiler.welcome.screen.processes.capturing.error", javaProcess.fullName), project)
        return@executeOnPooledThread
      }
      // Swing components must be created on the event dispatch thread, which is why this runs
      // through invokeLater.
      ApplicationManager.getApplication().invokeLater {
        val dumpPanel = ThreadDumpPanel(
          project,
          ConsoleViewImpl(project, true),
          DefaultActionGroup(),
          threads
        )
        val time = DateFormatUtil.formatDateTime(System.currentTimeMillis())
        ProfilerToolWindowManager.getInstance(project)
          .addTab(dumpPanel, profilerMessage("ui.profiler.welcome.screen.threads.tab.text", "${javaProcess.shortName} $time"))
      }
    }
  }
}
