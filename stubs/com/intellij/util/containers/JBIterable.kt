// Stand-in for the host IDE's fluent iterable (outside code): a sequence generated from a first value, ending at null.
package com.intellij.util.containers

abstract class JBIterable<T> : Iterable<T> {
  companion object {
    @JvmStatic
    fun <T : Any> generate(first: T?, next: (T) -> T?): JBIterable<T> = object : JBIterable<T>() {
      override fun iterator() = generateSequence(first, next).iterator()
    }
  }
}
