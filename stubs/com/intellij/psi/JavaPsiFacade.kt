// Stand-in for the host IDE's Java class look-up (outside code): reads the class file a scope finds.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope

class JavaPsiFacade(private val project: Project) {
  fun findClass(qualifiedName: String, scope: GlobalSearchScope): PsiClass? =
    scope.findClassFile(qualifiedName)?.let { PsiClass(project, it) }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): JavaPsiFacade = project.getService(JavaPsiFacade::class.java)
  }
}
