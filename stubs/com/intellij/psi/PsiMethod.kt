// Stand-in for the host IDE's method element (outside code): a method or constructor with its JVM descriptor.
package com.intellij.psi

class PsiMethod(containingClass: PsiClass, access: Int, override val name: String, val descriptor: String) : PsiMember(containingClass, access) {
  val isConstructor get() = name == "<init>"
}
