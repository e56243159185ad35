/*
 * Turns a call-stack frame into text pieces for an append callback, whose flag marks secondary
 * (grey) text; the private constructor leaves INSTANCE as the only renderer.
 */
package com.intellij.profiler.ultimate

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.api.CallStackElementRenderer
import com.intellij.profiler.ultimate.jfr.JFRMethodCall
import com.intellij.profiler.ultimate.model.BaseJavaMethodCall

/**
 * Renders a Java frame as "Class.method(args):line" with its package in grey; other frames by their full name.
 */
class JavaCallStackElementRenderer private constructor() : CallStackElementRenderer() {
  override fun render(element: BaseCallStackElement, append: (text: String, secondary: Boolean) -> Unit) {
    // Non-Java frames end here with a single primary piece.
    if (element !is BaseJavaMethodCall) return append(element.fullName(), false)
    append("${element.className}.${element.methodName}${element.argumentTypesString()}", false)
    (element as? JFRMethodCall)?.getLineNumber()?.takeIf { it >= 0 }?.let { append(":$it", false) }
    // Classes in the default package get no grey suffix.
    if (element.fullPackageName.isNotEmpty()) append(" ${element.fullPackageName}", true)
  }

  companion object {
    @JvmField
    val INSTANCE = JavaCallStackElementRenderer()
  }
}
