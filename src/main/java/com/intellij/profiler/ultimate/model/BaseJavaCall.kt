package com.intellij.profiler.ultimate.model

import com.intellij.profiler.api.BaseCallStackElement

/**
 * A frame of Java code: a known method, or a compiled-code address not yet resolved to one.
 */
abstract class BaseJavaCall : BaseCallStackElement()
