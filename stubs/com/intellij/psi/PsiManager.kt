// Stand-in for the host IDE's PSI manager (outside code): the project whose code is looked up.
package com.intellij.psi

import com.intellij.openapi.project.Project

class PsiManager(val project: Project) {
  companion object {
    @JvmStatic
    fun getInstance(project: Project): PsiManager = project.getService(PsiManager::class.java)
  }
}
