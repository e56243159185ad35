// Stand-in for the host's hidden-value helper (outside code): a plain function of its arguments, no decoder.
package com.intellij.ide.C.z

class fc private constructor(private val value: Long) {
  fun a(l: Long): Long = value xor l

  companion object {
    @JvmStatic
    fun a(high: Long, low: Long, context: Any?): fc = fc(high xor low)
  }
}
