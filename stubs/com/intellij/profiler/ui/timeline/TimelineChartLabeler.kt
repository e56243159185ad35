// Stand-in for the profiler core's chart labeler (outside code): the label shown at a chart point.
package com.intellij.profiler.ui.timeline

import com.intellij.ui.charts.Coordinates

interface TimelineChartLabeler {
  val showPinpointToNearestCoordinate: Boolean
  fun createLabel(coordinates: Coordinates<Long, Double>): String?
}
