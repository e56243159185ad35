// Stand-in for the host IDE's collection helpers (outside code): filtering into a new list.
package com.intellij.util.containers

import com.intellij.openapi.util.Condition

object ContainerUtil {
  @JvmStatic
  fun <T> filter(collection: Collection<T>, condition: Condition<in T>): MutableList<T> = collection.filterTo(ArrayList()) { condition.value(it) }
}
