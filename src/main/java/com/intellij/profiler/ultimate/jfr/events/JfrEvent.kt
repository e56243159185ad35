/*
 * Ties each JFR event type name to a constant and to the group whose builder handles it.
 */
package com.intellij.profiler.ultimate.jfr.events

internal enum class JfrEvent(val identifier: String, val group: JfrEventGroup) {
  EXECUTION_SAMPLE("jdk.ExecutionSample", JfrEventGroup.CPU),
  ALLOC_INSIDE_TLAB("jdk.ObjectAllocationInNewTLAB", JfrEventGroup.MEMORY),
  ALLOC_OUTSIDE_TLAB("jdk.ObjectAllocationOutsideTLAB", JfrEventGroup.MEMORY),
  OBJECT_ALLOCATION_SAMPLE("jdk.ObjectAllocationSample", JfrEventGroup.MEMORY);

  companion object {
    fun fromIdentifier(identifier: String?): JfrEvent? {
      // Unknown or null identifiers give null, since no constant has a null identifier.
      return values().firstOrNull { it.identifier == identifier }
    }
  }
}
