// Stand-in for the profiler core's share renderer (outside code): "1,234 (12.3 %)" over a bar as long as the fraction.
package com.intellij.profiler.ui.callusage

import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import javax.swing.JTable
import javax.swing.SwingConstants
import javax.swing.table.DefaultTableCellRenderer

class CallUsageTableCellRenderer(private val showPercent: () -> Boolean) : DefaultTableCellRenderer() {
  private var fraction = 0.0

  init {
    horizontalAlignment = SwingConstants.RIGHT
  }

  override fun getTableCellRendererComponent(table: JTable, value: Any?, selected: Boolean, focus: Boolean, row: Int, column: Int): Component {
    val percentage = value as? Percentage
    fraction = percentage?.fraction ?: 0.0
    val text = when {
      percentage == null -> ""
      showPercent() -> percentage.toString()
      else -> "%,d".format(percentage.value)
    }
    return super.getTableCellRendererComponent(table, text, selected, focus, row, column)
  }

  override fun paintComponent(g: Graphics) {
    super.paintComponent(g)
    g.color = Color(90, 140, 220, 70)
    g.fillRect(0, height - 4, (width * fraction).toInt(), 3)
  }
}
