// Stand-in for the host IDE's field element (outside code): a field declared at a line of its class's source file.
package com.intellij.psi

import com.intellij.openapi.fileEditor.OpenFileDescriptor

class PsiField(override val name: String, val containingClass: PsiClass, val line: Int) : NavigatablePsiElement {
  override fun navigate(requestFocus: Boolean) = OpenFileDescriptor(null, containingClass.file, line).navigate(requestFocus)
  override fun canNavigate() = true
  override fun toString() = "${containingClass.qualifiedName}.$name"
}
