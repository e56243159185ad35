/*
 * Loads a flight recording into a StreamModel of all its events plus the sampling event types used
 * by the views. load runs the JMC parser once over a stream that reports bytes read to a progress
 * tracker and checks for cancellation. Meanwhile a parser extension feeds each recognised sampling
 * event to the builder of its group. Builders that received events then create their types, with
 * the tracker passed along. The tracker is stopped whether loading succeeds or fails.
 */
package com.intellij.profiler.ultimate.jfr

import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.profiler.ultimate.jfr.events.JfrEvent
import com.intellij.profiler.ultimate.jfr.events.JfrEventGroup
import com.intellij.profiler.ultimate.jfr.events.JfrEventGroupUIView
import com.intellij.profiler.ultimate.jfr.events.JfrEventTypesBuilder
import com.intellij.profiler.ultimate.jfr.events.JfrSamplingEventType
import com.intellij.profiler.ultimate.jfr.jmc.StreamModel
import com.intellij.profiler.ultimate.profilerMessage
import org.openjdk.jmc.flightrecorder.internal.FlightRecordingLoader
import org.openjdk.jmc.flightrecorder.parser.IEventSink
import org.openjdk.jmc.flightrecorder.parser.IEventSinkFactory
import org.openjdk.jmc.flightrecorder.parser.IParserExtension
import org.openjdk.jmc.flightrecorder.parser.ParserExtensionRegistry
import org.openjdk.jmc.flightrecorder.parser.ValueField
import java.io.File
import java.io.FilterInputStream

/**
 * A loaded recording: all its events, and the sampling views built from them.
 */
class JFRProfilerData(val streamModel: StreamModel, val samplingEventTypes: List<JfrSamplingEventType>) {
  companion object {
    private const val READ_STEP = "read"

    /** Reads [file] in one pass of the parser, handing each sample to its group's builder, then builds the views. */
    fun load(file: File, project: Project?, indicator: ProgressIndicator): JFRProfilerData {
      // All builders exist before parsing, because FeedBuilders fetches them with getValue.
      val builders = JfrEventGroup.values().associateWith { it.createBuilder(project) }
      val views = listOf(JfrEventGroupUIView.WallClockRunning, JfrEventGroupUIView.WallClockSleeping, JfrEventGroupUIView.CPU, JfrEventGroupUIView.MEMORY)
      // The read step is followed by one step per view, each named by the view's id.
      val tracker = MultipleStepsProgressTracker(
        listOf(ProgressTrackerStep(READ_STEP, profilerMessage("jfr.progress.read", file.name))) +
        views.map { ProgressTrackerStep(it.id, profilerMessage("jfr.progress.build", it.groupName)) }, indicator)
      try {
        // The read step is measured in bytes of the file.
        tracker.switchToStep(READ_STEP, file.length())
        val input = object : FilterInputStream(file.inputStream().buffered()) {
          // Only positive counts add progress, so end of stream (-1) adds nothing; every read
          // checks cancellation, which stops the parser at its next read.
          override fun read(b: ByteArray, off: Int, len: Int): Int = super.read(b, off, len).also { if (it > 0) progress(it) }
          override fun read(): Int = super.read().also { if (it >= 0) progress(1) }
          private fun progress(bytes: Int) {
            tracker.checkCanceled()
            tracker.addProgress(bytes.toLong())
          }
        }
        val arrays = try {
          // use closes the stream whether parsing succeeds or throws.
          input.use { FlightRecordingLoader.loadStream(it, ParserExtensionRegistry.getParserExtensions() + FeedBuilders(builders), false, true) }
        }
        catch (e: Exception) {
          // The parser may wrap the cancellation thrown from progress; the cause chain is
          // searched, so a ProcessCanceledException is rethrown unwrapped, and otherwise the
          // original exception.
          throw generateSequence<Throwable>(e) { it.cause }.firstOrNull { it is ProcessCanceledException } ?: e
        }
        // Builders that received no events are skipped.
        val types = builders.values.filter { it.size > 0 }.flatMap { it.create(tracker, HashMap(), false, null) }
        return JFRProfilerData(StreamModel(arrays.arrays), types)
      }
      finally {
        tracker.stop()
      }
    }
  }

  /**
   * Hands each event of a known sampling type to its group's builder, then on to the next sink. The parser calls the
   * sinks from several threads, and the builders are not thread-safe, so each builder is its own lock.
   */
  private class FeedBuilders(private val builders: Map<JfrEventGroup, JfrEventTypesBuilder>) : IParserExtension {
    override fun getEventSinkFactory(subFactory: IEventSinkFactory) = object : IEventSinkFactory {
      override fun create(identifier: String, label: String?, category: Array<String>?, description: String?,
                          dataStructure: List<ValueField>): IEventSink {
        // The next sink is always created, so default parsing still sees every event; unrecognised
        // identifiers go straight to it.
        val next = subFactory.create(identifier, label, category, description, dataStructure)
        val event = JfrEvent.fromIdentifier(identifier) ?: return next
        val builder = builders.getValue(event.group)
        synchronized(builder) { builder.setDataStructure(event, dataStructure) }
        return IEventSink { values ->
          @Suppress("UNCHECKED_CAST")
          synchronized(builder) { builder.addEvent(event, values as Array<Any>) }
          // The values go on to next outside the builder's lock.
          next.addEvent(values)
        }
      }

      override fun flush() = subFactory.flush()
    }
  }
}
