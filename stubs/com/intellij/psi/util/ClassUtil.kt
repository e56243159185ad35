// Stand-in for the host IDE's class look-up (outside code): finds a class by its binary name, nested and local ones by their own or outer name.
package com.intellij.psi.util

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiManager

object ClassUtil {
  @JvmStatic
  fun findPsiClass(manager: PsiManager, name: String): PsiClass? {
    val pkg = name.substringBeforeLast('.', "")
    val parts = name.substringAfterLast('.').split('$').filter { it.isNotEmpty() && !it[0].isDigit() }
    return parts.asReversed().firstNotNullOfOrNull { manager.findClass(if (pkg.isEmpty()) it else "$pkg.$it") }
  }
}
