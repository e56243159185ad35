// Stand-in for the profiler core's timeline view (outside code): the charts above a row per key with a tick per event; a click on a tick shows its content.
package com.intellij.profiler.ui.timeline

import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBScrollPane
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.GraphicsEnvironment
import java.awt.Rectangle
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JPopupMenu

class TimelinePanel<K, E : TimelineEvent>(val model: ThreadTimelineModel<K, E>,
                                          private val content: TimelineEventUIContentProvider<E>,
                                          project: Project?) : JPanel(BorderLayout()) {
  var timelineRenderer: TimelineRenderer<E>? = null
  /** The rows are a flat list here: there is no root row to show or expand. */
  var rootVisible = true
  var rootHandlesVisible = true
  /** What the last click on an event opened. */
  var popupContent: JComponent? = null
    private set

  /** All the data's time range in epoch ms; [range], the shown part, is narrowed by the chart's sliders. */
  private val fullRange: LongRange = run {
    val times = model.rows.values.flatMap { events -> events.map { it.timestamp } } + model.charts.flatMap { c -> c.points.map { it.x } }
    (times.minOrNull() ?: 0L)..maxOf(times.maxOrNull() ?: 1L, (times.minOrNull() ?: 0L) + 1)
  }
  private var range = fullRange

  private val rowsView: JComponent = object : JComponent() {
    override fun getPreferredSize() = Dimension(800, model.rows.size * ROW_HEIGHT)
    override fun paintComponent(g: Graphics) {
      g.color = Color.WHITE
      g.fillRect(0, 0, width, height)
      model.rows.entries.forEachIndexed { row, (key, events) ->
        val y = row * ROW_HEIGHT
        g.color = Color.DARK_GRAY
        g.drawString(timelineRenderer?.rowText(key) ?: key.toString(), 4, y + ROW_HEIGHT - 6)
        events.forEach { e ->
          val x = xOf(e.timestamp)
          if (x in LABEL_WIDTH..width) {
            g.color = timelineRenderer?.eventColor(e) ?: Color.BLUE
            g.drawLine(x, y + 3, x, y + ROW_HEIGHT - 3)
          }
        }
      }
    }
  }

  val chart = Charts()

  init {
    rowsView.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        val event = eventAt(e.x, e.y) ?: return
        val shown = content.createContent(event).also { popupContent = it }
        if (!GraphicsEnvironment.isHeadless()) JPopupMenu().apply { add(shown) }.show(rowsView, e.x, e.y)
      }
    })
    add(chart, BorderLayout.NORTH)
    add(JBScrollPane(rowsView))
  }

  private fun xOf(time: Long) = LABEL_WIDTH + ((time - range.first) * (rowsView.width - LABEL_WIDTH) / maxOf(1L, range.last - range.first)).toInt()

  private fun timeOf(x: Int) = range.first + (x - LABEL_WIDTH).toLong() * (range.last - range.first) / maxOf(1, rowsView.width - LABEL_WIDTH)

  /** The shown event whose tick is nearest to ([x], [y]) in the rows, within a few pixels. */
  fun eventAt(x: Int, y: Int): E? {
    val events = model.rows.values.elementAtOrNull(y / ROW_HEIGHT) ?: return null
    return events.minByOrNull { Math.abs(xOf(it.timestamp) - x) }?.takeIf { Math.abs(xOf(it.timestamp) - x) <= 3 }
  }

  /** The charts' strip; with sliders enabled, dragging across it narrows the shown range and a double-click restores it. */
  inner class Charts : JComponent() {
    var slidersEnabled = false
    private var dragStart = -1
    private var label: String? = null

    init {
      val mouse = object : MouseAdapter() {
        override fun mousePressed(e: MouseEvent) { dragStart = e.x }
        override fun mouseReleased(e: MouseEvent) {
          if (slidersEnabled && Math.abs(e.x - dragStart) > 3) range = minOf(timeOf(dragStart), timeOf(e.x))..maxOf(timeOf(dragStart), timeOf(e.x))
          this@TimelinePanel.repaint()
        }
        override fun mouseClicked(e: MouseEvent) {
          if (slidersEnabled && e.clickCount == 2) range = fullRange
          this@TimelinePanel.repaint()
        }
        override fun mouseMoved(e: MouseEvent) {
          label = model.charts.firstNotNullOfOrNull { it.labelAt(timeOf(e.x)) }
          repaint()
        }
      }
      addMouseListener(mouse)
      addMouseMotionListener(mouse)
    }

    override fun getPreferredSize() = Dimension(800, if (model.charts.isEmpty()) 0 else CHART_HEIGHT)

    override fun paintComponent(g: Graphics) {
      val bounds = Rectangle(LABEL_WIDTH, 2, rowsView.width - LABEL_WIDTH, height - 4)
      model.charts.forEach { it.paint(g as Graphics2D, bounds, range.first, range.last) }
      label?.let { g.color = Color.DARK_GRAY; g.drawString(it, 4, height / 2) }
    }
  }

  companion object {
    private const val ROW_HEIGHT = 20
    private const val LABEL_WIDTH = 160
    private const val CHART_HEIGHT = 60
  }
}
