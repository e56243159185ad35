// Stand-in for the host IDE's thread-dump view (outside code): the threads with their state beside the selected thread's stack.
package com.intellij.unscramble

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JSplitPane

/**
 * The project and the toolbar actions are ignored here. The host's panel adds actions to that
 * group and shows them in a toolbar.
 */
class ThreadDumpPanel(project: Project, consoleView: ConsoleView, toolbarActions: DefaultActionGroup, threadDump: List<ThreadState>) : JPanel(BorderLayout()) {
  val threadList = JList(threadDump.toTypedArray())

  init {
    threadList.addListSelectionListener {
      consoleView.clear()
      threadList.selectedValue?.let { consoleView.print(it.stackTrace, ConsoleViewContentType.NORMAL_OUTPUT) }
      consoleView.scrollTo(0)
    }
    add(JSplitPane(JSplitPane.HORIZONTAL_SPLIT, JScrollPane(threadList), consoleView.component).apply { resizeWeight = 0.3 })
    if (threadDump.isNotEmpty()) threadList.selectedIndex = 0
  }
}
