// Stand-in for the host IDE's code element (outside code): an element of a class file.
package com.intellij.psi

interface PsiElement {
  val originalElement: PsiElement get() = this
  val containingFile: PsiFile?
}
