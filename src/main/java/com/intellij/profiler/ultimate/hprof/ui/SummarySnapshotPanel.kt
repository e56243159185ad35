/*
 * Shows a heap snapshot summary in a read-only console tab. Totals for bytes, classes, instances,
 * class loaders and roots are printed at once, and thread stacks are then gathered on a pooled
 * thread. One StringBuilder holds all the text. After each thread, the background loop copies it
 * and schedules a full clear-and-reprint of the console on the event thread. The console is
 * registered with the given disposable, so its lifetime follows that parent. The panel is its own
 * center component and offers no right component.
 */
package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.profiler.ultimate.hprof.api.MuiInstance
import com.intellij.profiler.ultimate.hprof.api.MuiSnapshot
import com.intellij.profiler.ultimate.hprof.api.MuiType
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.util.ui.components.BorderLayoutPanel
import javax.swing.JComponent

class SummarySnapshotPanel<T : MuiType, I : MuiInstance>(
    val snapshot: MuiSnapshot<T, I>,
    val project: Project,
    val disposable: Disposable
) : BorderLayoutPanel(), MemoryViewComponentTab {

    init {
        val summaryConsole = ConsoleViewImpl(project, true)
        Disposer.register(disposable, summaryConsole)
        add(summaryConsole.component)

        val message = StringBuilder()
        // Each line uses "%,d", so counts get the default locale's grouping separators, e.g.
        // 1234567 prints as 1,234,567.
        message.append(String.format(profilerMessage("hprof.tab.summary.bytes") + ": %,d", snapshot.totalBytes)).appendln()
        message.append(String.format(profilerMessage("hprof.tab.summary.classes") + ": %,d", snapshot.typeCount)).appendln()
        // The instance count is totalInstances minus typeCount: for 1,000 instances and 40 types
        // this line reads 960.
        message.append(String.format(profilerMessage("hprof.tab.summary.instances") + ": %,d", snapshot.totalInstances - snapshot.typeCount)).appendln()
        message.append(String.format(profilerMessage("hprof.tab.summary.classloaders") + ": %,d", snapshot.classLoaderCount)).appendln()
        message.append(String.format(profilerMessage("hprof.tab.summary.roots") + ": %,d", snapshot.rootCount)).appendln()
        message.appendln()

        summaryConsole.print(message.toString(), ConsoleViewContentType.NORMAL_OUTPUT)
        // The loading notice is printed but never added to message, so the first per-thread
        // refresh clears it away. If getThreads yields nothing, the notice stays.
        summaryConsole.print(profilerMessage("hprof.tab.summary.thread.loading"), ConsoleViewContentType.NORMAL_OUTPUT)
        summaryConsole.scrollTo(0)

        // Thread dumps are collected off the EDT; the console is refreshed after each thread
        ApplicationManager.getApplication().executeOnPooledThread {
            // After init returns, only this pooled thread appends to message. Each refresh
            // reprints everything gathered so far, not just the newest thread.
            snapshot.getThreads().forEach { thread ->
                if (thread.name.isEmpty()) {
                    message.append(profilerMessage("hprof.tab.summary.thread", thread.tid)).appendln()
                } else {
                    message.append(profilerMessage("hprof.tab.summary.threadWithName", thread.name, thread.tid)).appendln()
                }

                thread.frames.forEach {
                    message.append("\t").append(it).appendln()
                }
                message.appendln()
                // Taken here, since the loop goes on appending while the EDT prints.
                val text = message.toString()

                ApplicationManager.getApplication().invokeLater {
                    summaryConsole.clear()
                    summaryConsole.print(text, ConsoleViewContentType.NORMAL_OUTPUT)
                    summaryConsole.scrollTo(0)
                }
            }
        }
    }

    override fun getTabName(): String {
        return profilerMessage("hprof.tab.summary")
    }

    override fun createRightComponent(): JComponent? {
        return null
    }

    override fun createCenterComponent(): SummarySnapshotPanel<T, I> {
        return this
    }
}
