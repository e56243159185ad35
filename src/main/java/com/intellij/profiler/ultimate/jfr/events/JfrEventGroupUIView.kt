/*
 * Lists the fixed set of views that sampled events are shown under, each with an English display
 * name and an id taken from the companion constants.
 */
package com.intellij.profiler.ultimate.jfr.events

/**
 * The private constructor leaves the four nested objects as the only instances.
 */
internal sealed class JfrEventGroupUIView private constructor(val groupName: String, val id: String) {
  object MEMORY : JfrEventGroupUIView("Memory Allocations", MEMORY_ALLOCATIONS)

  object CPU : JfrEventGroupUIView("CPU samples", CPU_EVENTS_ALL)

  object WallClockSleeping : JfrEventGroupUIView("Wall clock sleeping", WALL_CLOCK_EVENTS_SLEEPING)

  object WallClockRunning : JfrEventGroupUIView("Wall clock running", WALL_CLOCK_EVENTS_RUNNING)

  companion object {
    const val MEMORY_ALLOCATIONS = "memoryAllocations"
    const val CPU_EVENTS_ALL = "cpuEventsAll"
    const val WALL_CLOCK_EVENTS_SLEEPING = "wallClockEventsAll"
    const val WALL_CLOCK_EVENTS_RUNNING = "wallClockEventsRunning"
  }
}
