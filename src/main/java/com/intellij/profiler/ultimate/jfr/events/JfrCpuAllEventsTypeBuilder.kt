/*
 * Sorts CPU sampling events by the thread state recorded in each one and hands them to one of two
 * per-state builders, which share one stack element reader, one native call cache and one frame
 * cache. The state field is read through an accessor kept by the base class, so setDataStructure
 * must run for an event type before addEvent gets events of that type. At the end, create returns
 * either a running type and a sleeping type weighted by the wall-clock interval, or only the
 * running type relabelled as CPU samples.
 */
package com.intellij.profiler.ultimate.jfr.events

import com.intellij.openapi.project.Project
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.api.SamplesCountMetric
import com.intellij.profiler.api.TimeValueMetric
import com.intellij.profiler.ultimate.jfr.JFRMethodCall
import com.intellij.profiler.ultimate.jfr.MultipleStepsProgressTracker
import com.intellij.profiler.ultimate.model.JavaCachingStackElementReader
import com.intellij.util.containers.CollectionFactory
import com.intellij.util.containers.HashingStrategy
import org.openjdk.jmc.common.IMCFrame
import org.openjdk.jmc.flightrecorder.parser.ValueField

internal class JfrCpuAllEventsTypeBuilder(project: Project?) : JfrEventTypesBuilder() {
  private val cachingReader: JavaCachingStackElementReader = JavaCachingStackElementReader.getOrCreate(project)
  private val nativeCallsCache = HashMap<String, BaseCallStackElement>()
  /**
   * Keys are compared by reference, not by equals, so two equal frames that are distinct objects
   * get separate entries.
   */
  private val jfrMethodCallCache = CollectionFactory.createCustomHashingStrategyMap<IMCFrame, JFRMethodCall>(HashingStrategy.identity())

  private val runningEvents = JfrSamplingSingleEventTypeBuilder(
    project, JfrEventGroupUIView.WallClockRunning, cachingReader, nativeCallsCache, jfrMethodCallCache)
  private val sleepingEvents = JfrSamplingSingleEventTypeBuilder(
    project, JfrEventGroupUIView.WallClockSleeping, cachingReader, nativeCallsCache, jfrMethodCallCache)
  /**
   * Registered while the object is built, so the setDataStructure call passed on by the base class
   * also resolves this accessor.
   */
  private val stateAccessor = accessor<String> { it.identifier == "state" }


  override fun getAllFrames(): Set<IMCFrame> {
    // The set union drops frames that occur in both running and sleeping samples.
    return runningEvents.getAllFrames() + sleepingEvents.getAllFrames()
  }

  override val size: Long
    get() = runningEvents.size + sleepingEvents.size


  override fun setDataStructure(event: JfrEvent, dataStructure: List<ValueField>) {
    runningEvents.setDataStructure(event, dataStructure)
    sleepingEvents.setDataStructure(event, dataStructure)
    // The base call resolves stateAccessor for this event type; without it, addEvent would throw
    // from the accessor lookup.
    super.setDataStructure(event, dataStructure)
  }

  override fun addEvent(event: JfrEvent, values: Array<Any>) {
    val state = stateAccessor.invoke(event).get(values)
    // A state other than the two constants is ignored, so that event adds nothing to size or
    // frames.
    when (state) {
      STATE_RUNNABLE -> runningEvents.addEvent(event, values)
      STATE_SLEEPING -> sleepingEvents.addEvent(event, values)
    }
  }

  override fun create(progressTracker: MultipleStepsProgressTracker,
                      maybeResolvedNativeFrames: HashMap<IMCFrame, IMCFrame?>,
                      ignoreNativeStacks: Boolean,
                      wallClockIntervalMs: Int?): List<JfrSamplingEventType> {
    // Both builders get the same metric object, and each create must return exactly one type,
    // since single() throws otherwise.
    if (wallClockIntervalMs != null) {
      val metric = TimeValueMetric(wallClockIntervalMs)
      runningEvents.valueMetric = metric
      sleepingEvents.valueMetric = metric
      return listOf(
        runningEvents.create(progressTracker, maybeResolvedNativeFrames, ignoreNativeStacks, wallClockIntervalMs).single(),
        sleepingEvents.create(progressTracker, maybeResolvedNativeFrames, ignoreNativeStacks, wallClockIntervalMs).single())
    }
    else {
      // Without an interval the collected sleeping events are not used, and the running samples
      // are counted and shown in the CPU view.
      runningEvents.valueMetric = SamplesCountMetric
      runningEvents.group = JfrEventGroupUIView.CPU
      return listOf(runningEvents.create(progressTracker, maybeResolvedNativeFrames, ignoreNativeStacks, wallClockIntervalMs).single())
    }
  }

  companion object {
    const val STATE_RUNNABLE = "STATE_RUNNABLE"
    const val STATE_SLEEPING = "STATE_SLEEPING"
  }
}
