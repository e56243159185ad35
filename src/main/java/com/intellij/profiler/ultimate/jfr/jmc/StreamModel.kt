package com.intellij.profiler.ultimate.jfr.jmc

import org.openjdk.jmc.common.item.IItemCollection
import org.openjdk.jmc.common.item.ItemCollectionToolkit
import org.openjdk.jmc.common.item.ItemIterableToolkit
import org.openjdk.jmc.flightrecorder.internal.EventArray
import java.util.Arrays

/**
 * All events of a recording, and the tree of the event types that have any.
 */
class StreamModel(private val eventsByType: Array<EventArray>) {
  val items: IItemCollection = ItemCollectionToolkit.build {
    Arrays.stream(eventsByType).map { array -> ItemIterableToolkit.build({ Arrays.stream(array.events) }, array.type) }
  }

  val typeTree: EventTypeFolderNode by lazy { EventTypeFolderNode.buildRoot(eventsByType.filter { it.events.isNotEmpty() }) }
}
