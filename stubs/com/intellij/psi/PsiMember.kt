// Stand-in for the host IDE's class member element (outside code): a member of a class read from its class file, with its access flags.
package com.intellij.psi

import com.intellij.lang.jvm.JvmModifier

abstract class PsiMember(val containingClass: PsiClass, private val access: Int) : NavigatablePsiElement {
  override val containingFile get() = containingClass.containingFile

  fun hasModifier(modifier: JvmModifier) = access and modifier.flag != 0

  override fun toString() = "$containingClass.$name"
}
