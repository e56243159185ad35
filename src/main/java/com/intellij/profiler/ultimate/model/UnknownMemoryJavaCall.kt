package com.intellij.profiler.ultimate.model

/**
 * A frame in compiled Java code known only by its address, such as "0x10a3f2c".
 */
data class UnknownMemoryJavaCall(val address: String) : BaseJavaCall() {
  override fun fullName() = address
}
