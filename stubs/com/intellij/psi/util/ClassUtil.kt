// Stand-in for the host IDE's class helpers (outside code): finds a class by its JVM name ("a.b.C$D") in the project, the JDK and the classpath.
package com.intellij.psi.util

import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope

object ClassUtil {
  @JvmStatic
  fun findPsiClass(manager: PsiManager, name: String, parent: PsiClass? = null, jvmCompatible: Boolean = false): PsiClass? =
    JavaPsiFacade.getInstance(manager.project).findClass(name, GlobalSearchScope.allScope(manager.project))
}
