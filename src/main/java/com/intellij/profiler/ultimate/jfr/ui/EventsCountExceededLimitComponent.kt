package com.intellij.profiler.ultimate.jfr.ui

import com.intellij.openapi.util.registry.Registry
import com.intellij.profiler.ultimate.profilerMessage
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.UIManager
import javax.swing.event.TreeSelectionEvent

/**
 * A warning above the events table, shown while the selected event types hold more events than the limit (the
 * registry value `profiler.jfr.events.limit`, 100 000 by default).
 */
internal class EventsCountExceededLimitComponent {
  private val banner = JLabel().apply {
    icon = UIManager.getIcon("OptionPane.warningIcon")
    isVisible = false
  }

  fun wrap(component: JComponent): JComponent = JPanel(BorderLayout()).apply {
    add(banner, BorderLayout.NORTH)
    add(component)
  }

  fun updateForSelection(event: TreeSelectionEvent) {
    val limit = Registry.intValue("profiler.jfr.events.limit", 100_000)
    val count = (event.source as JTree).selectionPaths.orEmpty().sumOf { EventTypeCellRenderer.nodeCount(it.lastPathComponent) ?: 0L }
    banner.text = profilerMessage("jfr.ui.events.count.exceeded.limit", count, limit)
    banner.isVisible = count > limit
  }
}
