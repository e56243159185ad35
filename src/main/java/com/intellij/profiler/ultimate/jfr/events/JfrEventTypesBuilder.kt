/*
 * Base for builders that collect JFR event rows and turn them into sampling event types. A
 * subclass declares accessors that find a field by predicate, then setDataStructure resolves each
 * accessor against the field layout of an event type, and get reads the matching value from a row
 * of that type.
 */
package com.intellij.profiler.ultimate.jfr.events

import com.intellij.profiler.ultimate.jfr.MultipleStepsProgressTracker
import org.openjdk.jmc.common.IMCFrame
import org.openjdk.jmc.flightrecorder.parser.ValueField
import java.util.EnumMap

internal typealias Predicate = (ValueField) -> Boolean

internal abstract class JfrEventTypesBuilder {
  /**
   * Every accessor made through accessor() is registered here, so one setDataStructure call
   * reaches them all.
   */
  protected val accessorProvider = DataStructureAccessorProvider()

  abstract fun getAllFrames(): Set<IMCFrame>

  abstract fun addEvent(event: JfrEvent, values: Array<Any>)

  abstract fun create(progressTracker: MultipleStepsProgressTracker,
                      maybeResolvedNativeFrames: HashMap<IMCFrame, IMCFrame?>,
                      ignoreNativeStacks: Boolean,
                      wallClockIntervalMs: Int?): List<JfrSamplingEventType>

  abstract val size: Long

  open fun setDataStructure(event: JfrEvent, dataStructure: List<ValueField>) {
    accessorProvider.setDataStructure(event, dataStructure)
  }

  /**
   * Declare accessors as property initializers, because one created later is not resolved for
   * structures that were set before it existed.
   */
  protected inline fun <reified T> accessor(noinline predicate: Predicate): DataStructureAccessorProvider.AccessorInfo<T> {
    return accessorProvider.create(T::class.java, listOf(predicate))
  }

  protected inline fun <reified T> accessor(predicates: List<Predicate>): DataStructureAccessorProvider.AccessorInfo<T> {
    return accessorProvider.create(T::class.java, predicates)
  }

  protected class DataStructureAccessorProvider {
    private val accessors = mutableListOf<AccessorInfo<*>>()

    fun setDataStructure(event: JfrEvent, dataStructure: List<ValueField>) {
      accessors.forEach { it.setDataStructure(event, dataStructure) }
    }

    fun <T> create(klass: Class<T>, predicates: List<Predicate>): AccessorInfo<T> {
      return AccessorInfo(klass, predicates).also {
        accessors.add(it)
      }
    }

    class AccessorInfo<T>(private val klass: Class<T>, private val predicates: List<Predicate>) {
      /**
       * Kept per event type, because each event type can place the same field at a different
       * index.
       */
      private val accessors = EnumMap<JfrEvent, DataStructureAccessor<T>>(JfrEvent::class.java)

      fun setDataStructure(event: JfrEvent, dataStructure: List<ValueField>) {
        accessors[event] = DataStructureAccessor(klass, dataStructure, predicates)
      }

      operator fun invoke(event: JfrEvent): DataStructureAccessor<T> {
        // getValue throws NoSuchElementException if setDataStructure was never called for this
        // event.
        return accessors.getValue(event)
      }
    }
  }

  /**
   * The predicates act as fallbacks: with predicates [a, b] and fields [x, b, a], a matches at
   * index 2, so idx is 2 even though b sits at index 1.
   */
  protected class DataStructureAccessor<T>(private val klass: Class<T>,
                                           private val dataStructure: List<ValueField>,
                                           predicates: List<Predicate>) {
    // index of the field matched by the first predicate that matches any field, -1 if none does
    private val idx = predicates.fold(-1) { accumulator, predicate -> if (accumulator < 0) dataStructure.indexOfFirst(predicate) else accumulator }

    fun get(values: Array<Any>): T {
      // If no field matched, check throws IllegalStateException naming the field identifiers, and
      // a value of the wrong type makes the cast throw ClassCastException.
      check(idx != -1) {
        "there is no one field in dataStructure that satisfy given predicates\n" +
        "dataStructure: ${dataStructure.joinToString { it.identifier }}"
      }
      return klass.cast(values[idx])
    }
  }
}
