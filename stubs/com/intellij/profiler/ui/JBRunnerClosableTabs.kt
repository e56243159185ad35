// Stand-in for the profiler core's tabs (outside code): a tabbed pane of the tabs added to it.
package com.intellij.profiler.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.ui.tabs.TabInfo
import javax.swing.JTabbedPane

class JBRunnerClosableTabs(project: Project, parent: Disposable) : JTabbedPane() {
  fun addTab(info: TabInfo) = info.also { addTab(it.text, it.component) }
}
