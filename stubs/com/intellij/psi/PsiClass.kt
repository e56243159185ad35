// Stand-in for the host IDE's class element (outside code): a class declared at a line of a project source file.
package com.intellij.psi

import com.intellij.openapi.fileEditor.OpenFileDescriptor
import java.io.File

class PsiClass(val qualifiedName: String, val file: File, val line: Int, private val manager: PsiManager) : NavigatablePsiElement {
  override val name = qualifiedName.substringAfterLast('.')

  /** The field's declaration in this class's file; with [checkBases], else in the nearest superclass (of the loaded class) that declares it. */
  fun findFieldByName(name: String, checkBases: Boolean): PsiField? {
    val declaration = Regex("""\b(val|var)\s+$name\b|\w[\w<>\[\]]*\s+$name\s*[;=]""")
    val lines = file.readLines()
    val at = (line until lines.size).firstOrNull { declaration.containsMatchIn(lines[it]) }
    if (at != null) return PsiField(name, this, at)
    if (!checkBases) return null
    val superName = runCatching { Class.forName(qualifiedName, false, javaClass.classLoader).superclass?.name }.getOrNull() ?: return null
    return manager.findClass(superName)?.findFieldByName(name, true)
  }

  override fun navigate(requestFocus: Boolean) = OpenFileDescriptor(manager.project, file, line).navigate(requestFocus)
  override fun canNavigate() = true
  override fun toString() = qualifiedName
}
