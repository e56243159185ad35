package com.intellij.profiler.ultimate.jfr

import com.intellij.profiler.ultimate.model.BaseJavaMethodCall
import org.openjdk.jmc.common.IMCFrame

/**
 * A Java frame of a flight recording. [argumentTypes] are read from the method's descriptor.
 */
open class JFRMethodCall(private val frame: IMCFrame,
                         final override val argumentTypes: Array<String>?,
                         customName: String? = null) : BaseJavaMethodCall() {
  override val fullPackageName: String = frame.method.type.`package`?.name ?: ""
  override val className: String = simplifyGeneratedClassName(frame.method.type.typeName)
  override val methodName: String = customName ?: frame.method.methodName
  override val formalDescriptor: String? get() = frame.method.formalDescriptor
  override val inlined: Boolean get() = frame.type == IMCFrame.Type.INLINED

  /** -1 when the recording has no line. */
  open fun getLineNumber(): Int = frame.frameLineNumber ?: -1

  override fun copyWithCustomName(name: String): BaseJavaMethodCall = JFRMethodCall(frame, argumentTypes, name)
}
