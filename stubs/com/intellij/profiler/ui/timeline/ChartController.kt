// Stand-in for the profiler core's timeline chart (outside code): one line over time, scaled to its strip, labelled at the point nearest the mouse.
package com.intellij.profiler.ui.timeline

import com.intellij.ui.charts.Coordinates
import com.intellij.ui.charts.LineDataset
import java.awt.Color
import java.awt.Graphics2D
import java.awt.Rectangle

class ChartController(data: Iterable<Coordinates<Long, Double>>, customize: LineDataset<Long, Double>.() -> Unit,
                      private val labeler: TimelineChartLabeler) {
  val dataset = LineDataset<Long, Double>().apply(customize)
  val points: List<Coordinates<Long, Double>> = data.sortedBy { it.x }

  /** Draws the line into [bounds], times [from]..[to] across, 0 to the largest value (at least 1) up. */
  fun paint(g: Graphics2D, bounds: Rectangle, from: Long, to: Long) {
    val top = maxOf(1.0, points.maxOfOrNull { it.y } ?: 1.0)
    val xs = points.map { bounds.x + ((it.x - from) * bounds.width / maxOf(1L, to - from)).toInt() }.toIntArray()
    val ys = points.map { bounds.y + bounds.height - (it.y / top * bounds.height).toInt() }.toIntArray()
    g.paint = dataset.lineColor ?: Color.BLUE
    g.drawPolyline(xs, ys, points.size)
  }

  /** The label of the point nearest to [time], or null where the labeler gives none. */
  fun labelAt(time: Long): String? {
    val nearest = points.minByOrNull { Math.abs(it.x - time) } ?: return null
    return labeler.createLabel(nearest)
  }
}
