// Stand-in for the host IDE's navigatable code element (outside code): navigating shows the element's line in its source file, found under the project's source folders.
package com.intellij.psi

import com.intellij.openapi.diagnostic.Logger

interface NavigatablePsiElement : PsiElement {
  val name: String?

  fun navigate(requestFocus: Boolean) {
    sourceLocation()?.navigate(requestFocus) ?: Logger.getInstance(NavigatablePsiElement::class.java).info("No source of $this")
  }

  fun sourceLocation(): com.intellij.openapi.fileEditor.OpenFileDescriptor?
}
