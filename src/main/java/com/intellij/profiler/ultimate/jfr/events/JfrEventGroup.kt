/*
 * Defines the event groups, each with a localized display name, an id and a factory for the
 * builder that collects that group's events.
 */
package com.intellij.profiler.ultimate.jfr.events

import com.intellij.openapi.project.Project
import com.intellij.profiler.ultimate.profilerMessage

internal enum class JfrEventGroup(val groupName: String, val id: String) {
  CPU(profilerMessage("jfr.event.cpu.samples.display.name"), "cpuEvents") {
    override fun createBuilder(project: Project?) = JfrCpuAllEventsTypeBuilder(project)
  },
  MEMORY(profilerMessage("jfr.event.memory.allocations.display.name"), "memoryAllocations") {
    override fun createBuilder(project: Project?) = JfrMemoryAllocationEventTypeBuilder(JfrEventGroupUIView.MEMORY, project)
  };


  /**
   * Each call returns a new builder, and the project may be omitted, in which case null is passed
   * on.
   */
  abstract fun createBuilder(project: Project? = null): JfrEventTypesBuilder
}
