// Stand-in for the profiler core's native frames (outside code): "library`symbol+0x1f" frames, and text that can't be parsed.
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

data class NativeCall(val library: String, val symbol: String) : BaseCallStackElement() {
  override fun fullName() = "$library`$symbol"

  companion object {
    @JvmStatic
    fun read(text: String?): NativeCall? {
      val library = text?.substringBefore('`', "")?.takeIf { it.isNotEmpty() } ?: return null
      val symbol = text.substringAfter('`').substringBefore('+')
      return if (symbol.isEmpty()) null else NativeCall(library, symbol)
    }
  }
}

data class CantBeParsedCall(val text: String?) : BaseCallStackElement() {
  override fun fullName() = text ?: ""
}
