package com.intellij.profiler.ultimate.jfr.events

import com.intellij.openapi.project.Project
import com.intellij.profiler.api.AllocatedBytesMetric
import com.intellij.profiler.ultimate.jfr.MultipleStepsProgressTracker
import com.intellij.profiler.ultimate.model.JavaCachingStackElementReader
import com.intellij.util.containers.CollectionFactory
import com.intellij.util.containers.HashingStrategy
import org.openjdk.jmc.common.IMCFrame
import org.openjdk.jmc.common.unit.IQuantity
import org.openjdk.jmc.common.unit.UnitLookup

/**
 * Allocation samples weighted in bytes: the new TLAB's size, the size of an allocation outside a TLAB, or a sample's
 * weight. Where the recording has allocation samples, the TLAB events are left out, as they count the same allocations.
 */
internal class JfrMemoryAllocationEventTypeBuilder(group: JfrEventGroupUIView, project: Project?) : JfrSamplingSingleEventTypeBuilder(
  project, group, JavaCachingStackElementReader.getOrCreate(project), HashMap(), CollectionFactory.createCustomHashingStrategyMap(HashingStrategy.identity())) {
  private val weightAccessor = accessor<IQuantity>(listOf<Predicate>({ it.identifier == "tlabSize" }, { it.identifier == "allocationSize" },
                                                                      { it.identifier == "weight" }))

  init {
    valueMetric = AllocatedBytesMetric
  }

  override fun weight(event: JfrEvent, values: Array<Any>): Long? = weightAccessor(event).get(values).clampedLongValueIn(UnitLookup.BYTE)

  override fun create(progressTracker: MultipleStepsProgressTracker,
                      maybeResolvedNativeFrames: HashMap<IMCFrame, IMCFrame?>,
                      ignoreNativeStacks: Boolean,
                      wallClockIntervalMs: Int?): List<JfrSamplingEventType> {
    if (samples.any { it.event == JfrEvent.OBJECT_ALLOCATION_SAMPLE }) samples.removeIf { it.event != JfrEvent.OBJECT_ALLOCATION_SAMPLE }
    return super.create(progressTracker, maybeResolvedNativeFrames, ignoreNativeStacks, wallClockIntervalMs)
  }
}
