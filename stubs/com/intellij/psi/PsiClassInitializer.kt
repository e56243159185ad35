// Stand-in for the host IDE's initializer element (outside code): a class's static initializer.
package com.intellij.psi

class PsiClassInitializer(containingClass: PsiClass, access: Int) : PsiMember(containingClass, access) {
  override val name: String? get() = null
}
