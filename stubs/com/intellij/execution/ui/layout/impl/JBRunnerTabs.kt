// Stand-in for the host IDE's run-tool tabs (outside code): a tabbed pane whose tabs show their side component above the content.
package com.intellij.execution.ui.layout.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.ui.tabs.TabInfo
import java.awt.BorderLayout
import javax.swing.JPanel
import javax.swing.JTabbedPane

open class JBRunnerTabs(project: Project?, parent: Disposable) : JTabbedPane() {
  fun addTab(info: TabInfo): TabInfo {
    val side = info.sideComponent
    addTab(info.text, if (side == null) info.component else JPanel(BorderLayout()).apply {
      add(side, BorderLayout.NORTH)
      add(info.component)
    })
    return info
  }
}
