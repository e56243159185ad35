// Stand-in for the host IDE's condition (outside code): a test on a value.
package com.intellij.openapi.util

fun interface Condition<T> {
  fun value(t: T): Boolean
}
