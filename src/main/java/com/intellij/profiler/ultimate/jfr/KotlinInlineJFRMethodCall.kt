/*
 * Rewrites a profiler stack frame whose method name ends in the inline suffix so that it points at
 * source. The suffix is always removed from the method name. When the class name also carries the
 * suffix, the class, package and line are resolved through the SMAP that SDEStorage holds for the
 * outer class. Frames whose class name lacks the suffix keep the parent's package and class and
 * the frame's own line.
 */
package com.intellij.profiler.ultimate.jfr

import org.openjdk.jmc.common.IMCFrame

internal class KotlinInlineJFRMethodCall(storage: SDEStorage,
                                         frame: IMCFrame,
                                         argumentTypes: Array<String>?)
  : JFRMethodCall(frame, argumentTypes) {

  private val _methodName: String = super.methodName.removeSuffix(INLINE_SUFFIX)
  private val _packageName: String?
  private val _className: String?
  private val _lineNumber: Int

  init {
    if (super.className.endsWith(INLINE_SUFFIX)) {
      val className = super.fullPackageName + '.' + super.className.removeSuffix(INLINE_SUFFIX)
      val mappedLine: MappedLine? = storage.getSMAP(className)?.mapLine(frame.frameLineNumber)
      if (mappedLine != null) {
        // Example: a mapped name a/b/C becomes a.b.C, giving package a.b and class C; a name with
        // no dot gives an empty package and the whole name as the class.
        val fqn = mappedLine.className.replace('/', '.')
        val index = fqn.lastIndexOf('.')
        _packageName = if (index > 0) fqn.substring(0, index) else ""
        _className = if (index > 0) fqn.substring(index + 1) else fqn
        _lineNumber = mappedLine.line
      }
      else {
        // No SMAP, or no range covering the frame line, yields an unknown class and line -1.
        _packageName = ""
        _className = "<Unknown>"
        _lineNumber = -1
      }
    }
    else {
      _packageName = null
      _className = null
      _lineNumber =
        frame.frameLineNumber
    }
  }

  override val fullPackageName: String
    get() = _packageName ?: super.fullPackageName

  override val className: String
    get() = _className ?: super.className

  override val methodName: String
    get() = _methodName

  override fun getLineNumber(): Int {
    return _lineNumber
  }

  companion object {
    private const val INLINE_SUFFIX = "#inline"

    fun read(storage: SDEStorage, frame: IMCFrame, argumentTypes: Array<String>?): KotlinInlineJFRMethodCall? {
      return if (isKotlinInline(frame)) {
        KotlinInlineJFRMethodCall(storage, frame, argumentTypes)
      }
      else {
        null
      }
    }

    private fun isKotlinInline(frame: IMCFrame): Boolean {
      return frame.method.methodName?.endsWith(INLINE_SUFFIX) ?: false
    }
  }
}
