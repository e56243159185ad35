// Stand-in for the profiler core's thread identities (outside code): a JVM or a native thread, keyed by its native id.
package com.intellij.profiler.model

abstract class ThreadInfo {
  abstract val nativeId: String
  abstract val name: String
}

data class JVMThread(override val nativeId: String, override val name: String) : ThreadInfo()

data class NativeThread(override val nativeId: String, override val name: String) : ThreadInfo() {
  companion object {
    @JvmStatic
    fun fromId(id: String) = NativeThread(id, "")
  }
}
