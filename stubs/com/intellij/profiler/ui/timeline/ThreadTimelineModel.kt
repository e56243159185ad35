// Stand-in for the profiler core's timeline model (outside code): the rows of a timeline with their events, and the charts above them.
package com.intellij.profiler.ui.timeline

interface ThreadTimelineModel<K, E : TimelineEvent> {
  /** The rows in their shown order, each with the events it shows now. */
  val rows: Map<K, Iterable<E>>
  val charts: Array<ChartController>
}
