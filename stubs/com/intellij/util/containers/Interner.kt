// Stand-in for the host IDE's interner (outside code): one shared instance per equal value, thread-safe.
package com.intellij.util.containers

import java.util.concurrent.ConcurrentHashMap

class Interner<T : Any> {
  private val map = ConcurrentHashMap<T, T>()

  fun intern(value: T): T = map.putIfAbsent(value, value) ?: value

  companion object {
    @JvmStatic
    fun createStringInterner(): Interner<String> = Interner()
  }
}
