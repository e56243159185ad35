// Stand-in for the host IDE's navigable code element (outside code): navigating logs the target, there being no editor.
package com.intellij.psi

import com.intellij.openapi.diagnostic.Logger

interface NavigatablePsiElement : PsiElement {
  val name: String?

  fun navigate(requestFocus: Boolean) {
    Logger.getInstance(NavigatablePsiElement::class.java).info("Navigate to $name in ${containingFile?.virtualFile}")
  }
}
