// Stand-in for the host IDE's field element (outside code): a field of a class.
package com.intellij.psi

class PsiField(containingClass: PsiClass, access: Int, override val name: String) : PsiMember(containingClass, access)
