// Stand-in for the host IDE's navigatable code element (outside code): a named place in a source file that can be shown.
package com.intellij.psi

interface NavigatablePsiElement {
  val name: String?
  fun navigate(requestFocus: Boolean)
  fun canNavigate(): Boolean
}
