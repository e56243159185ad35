/*
 * Samples are gathered one per event by addEvent and kept until create, which sorts them by time
 * and turns them into a single JfrSamplingEventType holding a call tree and one timeline per
 * thread. Stack conversion is memoized by the identity of the recorded stack object, so samples
 * sharing one stack instance share one converted list. Java frames are converted once per frame
 * through jfrMethodCallCache, and native frames once per name through nativeCallsCache and the
 * caching reader. Both caches are passed in, so builders given the same maps share them.
 * Subclasses can set valueMetric, override weight, and filter samples before calling create.
 */
package com.intellij.profiler.ultimate.jfr.events

import com.intellij.openapi.project.Project
import com.intellij.profiler.DummyCallTreeBuilder
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.api.SamplesCountMetric
import com.intellij.profiler.api.ValueMetric
import com.intellij.profiler.model.JVMThread
import com.intellij.profiler.model.ThreadInfo
import com.intellij.profiler.ultimate.jfr.JFRMethodCall
import com.intellij.profiler.ultimate.jfr.KotlinInlineJFRMethodCall
import com.intellij.profiler.ultimate.jfr.MultipleStepsProgressTracker
import com.intellij.profiler.ultimate.jfr.SDEStorage
import com.intellij.profiler.ultimate.model.BaseJavaMethodCall
import com.intellij.profiler.ultimate.model.JavaCachingStackElementReader
import com.intellij.util.containers.Interner
import org.openjdk.jmc.common.IMCFrame
import org.openjdk.jmc.common.IMCStackTrace
import org.openjdk.jmc.common.IMCThread
import org.openjdk.jmc.common.unit.IQuantity
import org.openjdk.jmc.common.unit.UnitLookup
import java.util.IdentityHashMap

/**
 * Collects the samples of one view and turns them into its call trees and thread timelines. Each sample is worth
 * [valueMetric]'s sample value unless [weight] gives its own.
 */
internal open class JfrSamplingSingleEventTypeBuilder(private val project: Project?,
                                                      var group: JfrEventGroupUIView,
                                                      private val cachingReader: JavaCachingStackElementReader,
                                                      private val nativeCallsCache: HashMap<String, BaseCallStackElement>,
                                                      private val jfrMethodCallCache: MutableMap<IMCFrame, JFRMethodCall>) : JfrEventTypesBuilder() {
  /**
   * The call tree's metric, and also the value each sample counts for when weight returns null; a
   * subclass sets it in its init block.
   */
  var valueMetric: ValueMetric = SamplesCountMetric
  /**
   * The thread may sit in a field named eventThread or in one named sampledThread, and either name
   * is accepted.
   */
  private val threadAccessor = accessor<IMCThread>(listOf<Predicate>({ it.identifier == "eventThread" }, { it.identifier == "sampledThread" }))
  private val startTimeAccessor = accessor<IQuantity> { it.identifier == "startTime" }
  private val stackTraceAccessor = accessor<IMCStackTrace> { it.identifier == "stackTrace" }
  /**
   * Filled by addEvent; create sorts this list in place, so the samples stay in time order
   * afterwards.
   */
  protected val samples = ArrayList<Sample>()

  /**
   * timeMs is the start time clamped to epoch milliseconds; a null weight means
   * valueMetric.sampleValue is used instead.
   */
  protected class Sample(val event: JfrEvent, val thread: IMCThread, val timeMs: Long, val stack: IMCStackTrace?, val weight: Long?)

  /**
   * By default a sample has no weight of its own.
   */
  protected open fun weight(event: JfrEvent, values: Array<Any>): Long? = null

  /**
   * The set holds each distinct frame once, however many samples repeat it; a sample without a
   * stack adds nothing.
   */
  override fun getAllFrames(): Set<IMCFrame> = samples.flatMapTo(HashSet()) { it.stack?.frames.orEmpty() }

  override val size: Long get() = samples.size.toLong()

  /**
   * The weight hook runs here, once per event, while the raw values are still at hand.
   */
  override fun addEvent(event: JfrEvent, values: Array<Any>) {
    samples += Sample(event, threadAccessor(event).get(values), startTimeAccessor(event).get(values).clampedLongValueIn(UnitLookup.EPOCH_MS),
                      stackTraceAccessor(event).get(values), weight(event, values))
  }

  override fun create(progressTracker: MultipleStepsProgressTracker,
                      maybeResolvedNativeFrames: HashMap<IMCFrame, IMCFrame?>,
                      ignoreNativeStacks: Boolean,
                      wallClockIntervalMs: Int?): List<JfrSamplingEventType> {
    // The progress step is sized to the sample count, and each loop pass below adds 1.
    progressTracker.switchToStep(group.id, size)
    val sdeStorage = SDEStorage(project)
    val interner = Interner.createStringInterner()
    // Keyed by identity, so two separate stack objects with the same frames are converted twice; a
    // null stack is converted to an empty list.
    val stacks = IdentityHashMap<IMCStackTrace?, List<BaseCallStackElement>>()
    val sampling = DummyCallTreeBuilder<BaseCallStackElement>(valueMetric)
    val timelines = LinkedHashMap<ThreadInfo, JfrThreadTimeline>()
    // Sorting makes each thread's offsets grow from its pivot. For samples at 1000 and 1250 ms on
    // one thread, the pivot is 1000 and the offsets are 0 and 250.
    samples.sortBy { it.timeMs }
    // Cancellation is checked at indices 0, 1000, 2000 and so on, not at every sample.
    samples.forEachIndexed { index, sample ->
      if (index % 1000 == 0) progressTracker.checkCanceled()
      val stack = stacks.getOrPut(sample.stack) {
        // JFR gives the top frame first
        sample.stack?.frames.orEmpty().asReversed().mapNotNull { frame ->
          when (frame.type) {
            // A Kotlin inline frame is tried first, falling back to a plain JFRMethodCall.
            IMCFrame.Type.JIT_COMPILED, IMCFrame.Type.INTERPRETED, IMCFrame.Type.INLINED -> jfrMethodCallCache.getOrPut(frame) {
              // The argument list is null when the method has no formal descriptor.
              val args = frame.method.formalDescriptor?.let { BaseJavaMethodCall.signatureFromDescriptor(it, interner) }
              KotlinInlineJFRMethodCall.read(sdeStorage, frame, args) ?: JFRMethodCall(frame, args)
            }
            else -> if (ignoreNativeStacks) null else {
              // A resolved replacement frame is used when the map holds one; otherwise the frame
              // itself is used.
              val method = (maybeResolvedNativeFrames[frame] ?: frame).method
              // Type "a.B", method "m" and descriptor "(I)V" give "a.B.m(I)V"; a missing or empty
              // type name leaves just the method name.
              val name = method.type?.fullName?.takeIf { it.isNotEmpty() }?.let { "$it.${method.methodName}${method.formalDescriptor ?: ""}" } ?: method.methodName
              nativeCallsCache.getOrPut(name) { cachingReader.read(name) }
            }
          }
        }
      }
      // The thread id as a string is used as the key when present, else the thread name; the
      // display name is empty when there is no name.
      val thread = JVMThread(sample.thread.threadId?.toString() ?: sample.thread.threadName, sample.thread.threadName ?: "")
      sampling.addStack(thread, stack, sample.weight ?: valueMetric.sampleValue)
      // A thread's timeline is created at its first sample, which becomes its pivot.
      timelines.getOrPut(thread) { JfrThreadTimeline(sample.timeMs) }.add(sample.timeMs, stack)
      progressTracker.addProgress(1)
    }
    return listOf(JfrSamplingEventType(group, sampling, timelines))
  }
}
