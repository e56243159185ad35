/*
 * Shows each MemoryViewComponentTab in a JTabbedPane, using its center component alone or placing
 * it beside its right component in a splitter. Disposable tabs are registered under this panel, so
 * they are disposed along with it. The tab just added always becomes the selected one.
 */
package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.OnePixelSplitter
import java.awt.BorderLayout
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTabbedPane

/** The heap-dump view: one tab per [MemoryViewComponentTab]; every tab but the first can be closed, which disposes it. */
class MemoryViewTopLevelComponent(val project: Project) : JPanel(BorderLayout()), Disposable {
  val tabs = JTabbedPane()

  init {
    add(tabs)
  }

  fun addTab(tab: MemoryViewComponentTab) {
    val center = tab.createCenterComponent()
    val right = tab.createRightComponent()
    // With a right component, the two sit side by side (false means not vertical), splitting the
    // width in half at first.
    val content = if (right == null) center else OnePixelSplitter(false, 0.5f).apply { firstComponent = center; secondComponent = right }
    if (tab is Disposable) Disposer.register(this, tab)
    tabs.addTab(tab.getTabName(), content)
    // Only tabs after the first get a custom header with a close button; tabCount - 1 is the index
    // of the tab just added.
    if (tabs.tabCount > 1) {
      tabs.setTabComponentAt(tabs.tabCount - 1, JPanel(FlowLayout(FlowLayout.LEFT, 2, 0)).apply {
        isOpaque = false
        add(JLabel(tab.getTabName()))
        add(JButton("\u00d7").apply {
          isBorderPainted = false
          isContentAreaFilled = false
          addActionListener {
            // Removes by component rather than by index, because closing earlier tabs shifts the
            // indices of later ones.
            tabs.remove(content)
            if (tab is Disposable) Disposer.dispose(tab)
          }
        })
      })
    }
    tabs.selectedComponent = content
  }

  override fun dispose() {}
}
