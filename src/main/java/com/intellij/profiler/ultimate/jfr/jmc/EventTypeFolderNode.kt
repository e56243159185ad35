package com.intellij.profiler.ultimate.jfr.jmc

import org.openjdk.jmc.common.item.IItem
import org.openjdk.jmc.common.item.IType
import org.openjdk.jmc.flightrecorder.internal.EventArray
import java.util.TreeMap

/**
 * A folder of the event-type tree, one level per element of the types' category: folders by name, then types by name.
 * [count] is the number of events below it.
 */
class EventTypeFolderNode(val name: String) {
  private val folders = TreeMap<String, EventTypeFolderNode>()
  private val types = LinkedHashMap<String, EventTypeNode>()

  val children: List<Any> by lazy { folders.values + types.values.sortedBy { it.type.name } }
  val count: Long get() = folders.values.sumOf { it.count } + types.values.sumOf { it.count }

  class EventTypeNode(val type: IType<IItem>, val count: Long) {
    override fun toString(): String = type.name
  }

  override fun toString() = name

  companion object {
    const val UNCATEGORIZED = "Uncategorized"

    /** Arrays of one type from several chunks add up in one node. */
    fun buildRoot(arrays: List<EventArray>): EventTypeFolderNode = EventTypeFolderNode("").apply {
      arrays.forEach { array ->
        val path = array.typeCategory.orEmpty().map { it.trim() }.filter { it.isNotEmpty() }.ifEmpty { listOf(UNCATEGORIZED) }
        val folder = path.fold(this) { parent, name -> parent.folders.getOrPut(name) { EventTypeFolderNode(name) } }
        folder.types.merge(array.type.identifier, EventTypeNode(array.type, array.events.size.toLong())) { a, b -> EventTypeNode(a.type, a.count + b.count) }
      }
    }
  }
}
