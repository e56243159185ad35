/*
 * Tests how JFRProfilerData loads recordings from JfrFixture. CPU execution samples become
 * per-thread call trees and sorted timelines, and allocation samples become a view weighted in
 * bytes. A hand-fed JfrCpuAllEventsTypeBuilder splits wall-clock samples by thread state, and a
 * file holding two concatenated recordings loads as their sum. Expected totals are computed
 * straight from the JMC item model, so the checks hold however many samples the machine happened
 * to take.
 */
package com.intellij.profiler.ultimate.jfr

import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicatorBase
import com.intellij.profiler.api.AllocatedBytesMetric
import com.intellij.profiler.api.SamplesCountMetric
import com.intellij.profiler.api.TimeValueMetric
import com.intellij.profiler.ultimate.jfr.events.JfrCpuAllEventsTypeBuilder
import com.intellij.profiler.ultimate.jfr.events.JfrEvent
import com.intellij.profiler.ultimate.jfr.events.JfrSamplingEventType
import com.intellij.profiler.ultimate.jfr.jmc.EventTypeFolderNode
import com.intellij.profiler.ultimate.model.BaseJavaMethodCall
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.openjdk.jmc.common.IMCFrame
import org.openjdk.jmc.common.IMCStackTrace
import org.openjdk.jmc.common.IMCThread
import org.openjdk.jmc.common.IMCThreadGroup
import org.openjdk.jmc.common.item.ItemFilters
import org.openjdk.jmc.common.unit.UnitLookup
import org.openjdk.jmc.flightrecorder.jdk.JdkAttributes
import org.openjdk.jmc.flightrecorder.parser.ValueField
import java.io.File

class JfrLoadTest {
  private fun load(file: File) = JFRProfilerData.load(file, null, ProgressIndicatorBase())

  /**
   * Sums the root value of every thread; the tests equate this with the sample count for CPU views
   * and with the byte total for the memory view.
   */
  private fun JfrSamplingEventType.total() = sampling.threads.values.sumOf { it.value }

  @Test
  fun `CPU samples become call trees per thread, root first, with the test's frames`() {
    val data = load(JfrFixture.first)
    val cpu = data.samplingEventTypes.single { it.group.id == "cpuEventsAll" }
    // Counts execution-sample items directly in the item model to get the expected number of
    // samples.
    val samples = data.streamModel.items.apply(ItemFilters.type(JfrEvent.EXECUTION_SAMPLE.identifier)).sumOf { it.itemCount }
    assertTrue(samples > 0, "$samples samples")
    assertEquals(SamplesCountMetric, cpu.sampling.metric)
    assertEquals(samples, cpu.total())
    // In the event type tree, the path Java Virtual Machine, then Profiling, leads to the
    // execution-sample node, whose count must match the same total.
    val profiling = (data.streamModel.typeTree.children.single { (it as EventTypeFolderNode).name == "Java Virtual Machine" } as EventTypeFolderNode)
      .children.filterIsInstance<EventTypeFolderNode>().single { it.name == "Profiling" }
    assertEquals(samples, profiling.children.filterIsInstance<EventTypeFolderNode.EventTypeNode>()
      .single { it.type.identifier == JfrEvent.EXECUTION_SAMPLE.identifier }.count)

    val (thread, root) = cpu.sampling.threads.entries.single { it.key.name == "burner-1" }
    // Every top frame under the thread root must be a run method, so stacks are stored root first.
    assertTrue(root.children.keys.all { (it as BaseJavaMethodCall).methodName == "run" }, "roots: ${root.children.keys}")
    val stacks = mutableListOf<List<Any>>()
    root.forEachStack { stack, _ -> stacks += stack }
    // At least half of the stacks must contain a JfrFixture frame, which leaves room for samples
    // taken outside the work loop.
    assertTrue(stacks.count { s -> s.any { (it as? BaseJavaMethodCall)?.className == "JfrFixture" } } * 2 >= stacks.size)
    val timeline = cpu.timelineRepository.getValue(thread)
    // Timestamps are stored as int offsets from pivot, so absolute times are pivot plus offset.
    val times = (0 until timeline.timestamps.size).map { timeline.pivot + timeline.timestamps.offsets.getInt(it) }
    assertEquals(times.sorted(), times)
    // Sorted order together with pivot equal to the first time means the pivot is the earliest
    // sample.
    assertEquals(timeline.pivot, times.first())

    // An indicator that is already canceled makes load throw ProcessCanceledException.
    val canceled = ProgressIndicatorBase().apply { cancel() }
    assertThrows<ProcessCanceledException> { JFRProfilerData.load(JfrFixture.first, null, canceled) }
  }

  @Test
  fun `allocation samples become the memory view in bytes`() {
    val data = load(JfrFixture.first)
    val memory = data.samplingEventTypes.single { it.group.id == "memoryAllocations" }
    // Each allocation sample counts its SAMPLE_WEIGHT in bytes; the !! expects the weight
    // attribute on every allocation event type.
    val bytes = data.streamModel.items.apply(ItemFilters.type(JfrEvent.OBJECT_ALLOCATION_SAMPLE.identifier)).sumOf { items ->
      val weight = JdkAttributes.SAMPLE_WEIGHT.getAccessor(items.type)!!
      items.sumOf { weight.getMember(it).longValueIn(UnitLookup.BYTE) }
    }
    assertTrue(bytes > 0)
    assertEquals(AllocatedBytesMetric, memory.sampling.metric)
    // The memory view totals allocated bytes, not the number of samples.
    assertEquals(bytes, memory.total())
  }

  @Test
  fun `with a wall-clock interval, running and sleeping samples make two views`() {
    // The field order sets the order of the values passed to addEvent below.
    val fields = listOf(ValueField("startTime", "Start", null, UnitLookup.TIMESTAMP), ValueField("eventThread", "Thread", null, UnitLookup.THREAD),
                        ValueField("stackTrace", "Stack", null, UnitLookup.STACKTRACE), ValueField("state", "State", null, UnitLookup.PLAIN_TEXT))
    val thread = object : IMCThread {
      override fun getThreadId() = 7L
      override fun getThreadName() = "worker"
      override fun getThreadGroup(): IMCThreadGroup? = null
    }
    val stack = object : IMCStackTrace {
      override fun getFrames() = listOf<IMCFrame>()
      override fun getTruncationState() = IMCStackTrace.TruncationState.NOT_TRUNCATED
    }
    // Six samples one millisecond apart, in the states runnable, sleeping, runnable, IO, sleeping,
    // runnable, each with an empty stack.
    fun build(interval: Int?) = JfrCpuAllEventsTypeBuilder(null).apply {
      setDataStructure(JfrEvent.EXECUTION_SAMPLE, fields)
      listOf("STATE_RUNNABLE", "STATE_SLEEPING", "STATE_RUNNABLE", "STATE_IO", "STATE_SLEEPING", "STATE_RUNNABLE").forEachIndexed { i, state ->
        addEvent(JfrEvent.EXECUTION_SAMPLE, arrayOf(UnitLookup.EPOCH_MS.quantity(1000L + i), thread, stack, state))
      }
    }.create(MultipleStepsProgressTracker(listOf("wallClockEventsRunning", "wallClockEventsAll", "cpuEventsAll").map { ProgressTrackerStep(it, it) },
                                          ProgressIndicatorBase()), HashMap(), false, interval)

    val (running, all) = build(10)
    assertEquals(listOf("wallClockEventsRunning", "wallClockEventsAll"), listOf(running.group.id, all.group.id))
    // With a 10 ms interval, the three runnable samples give 30, and the second view's 20 equals
    // the two sleeping samples times 10, so the IO sample adds to neither view.
    assertEquals(listOf(30L, 20L), listOf(running.total(), all.total()))
    assertEquals(10, (running.sampling.metric as TimeValueMetric).intervalMs)
    // Without an interval there is only one CPU view, counting the three runnable samples.
    val cpu = build(null).single()
    assertEquals("cpuEventsAll" to 3L, cpu.group.id to cpu.total())
  }

  @Test
  fun `two recordings in one file give the sum of their samples`() {
    val expected = load(JfrFixture.first).samplingEventTypes.sumOf { it.total() } + load(JfrFixture.second).samplingEventTypes.sumOf { it.total() }
    // Three loads of the same file must each give the same total as the two recordings loaded
    // separately.
    repeat(3) {
      assertEquals(expected, load(JfrFixture.concatenated).samplingEventTypes.sumOf { it.total() })
    }
  }
}
