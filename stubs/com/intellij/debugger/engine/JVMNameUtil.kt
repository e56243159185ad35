// Stand-in for the host IDE's JVM name helper (outside code): a method's JVM descriptor.
package com.intellij.debugger.engine

import com.intellij.psi.PsiMethod

object JVMNameUtil {
  @JvmStatic
  fun getJVMSignature(method: PsiMethod) = JVMName(method.descriptor)

  class JVMName(private val name: String) {
    fun getName(process: Any?): String = name
  }
}
