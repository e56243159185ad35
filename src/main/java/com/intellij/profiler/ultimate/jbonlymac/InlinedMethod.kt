package com.intellij.profiler.ultimate.jbonlymac

import com.intellij.profiler.ultimate.model.BaseJavaCall

/**
 * A compiled method with the callees inlined into it, innermost last: all lists outer first.
 */
data class InlinedMethod(override val outer: BaseJavaCall, val inlined: List<BaseJavaCall>) : CompiledMethod() {
  override val all: List<BaseJavaCall> = listOf(outer) + inlined
}
