// Stand-in for the profiler core's tabs (outside code): a tabbed pane whose tabs each have a close button that disposes their content.
package com.intellij.profiler.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.tabs.TabInfo
import java.awt.BorderLayout
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTabbedPane

class JBRunnerClosableTabs(val project: Project, parent: Disposable) : JPanel(BorderLayout()) {
  val tabs = JTabbedPane()

  init {
    add(tabs)
  }

  fun addTab(info: TabInfo): TabInfo {
    tabs.addTab(info.text, info.component)
    tabs.setTabComponentAt(tabs.tabCount - 1, JPanel(FlowLayout(FlowLayout.LEFT, 2, 0)).apply {
      isOpaque = false
      add(JLabel(info.text))
      add(JButton("\u00d7").apply {
        isBorderPainted = false
        isContentAreaFilled = false
        addActionListener {
          tabs.remove(info.component)
          (info.component as? Disposable)?.let(Disposer::dispose)
        }
      })
    })
    return info
  }
}
