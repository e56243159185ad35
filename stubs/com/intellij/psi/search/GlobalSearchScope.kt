// Stand-in for the host IDE's search scope (outside code): the class folders of a project's modules, for the whole scope also the JDK and the classpath.
package com.intellij.psi.search

import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

class GlobalSearchScope private constructor(private val project: Project, private val all: Boolean) {
  /** The class file of "a.b.C" (a nested "a.b.C.D" is a/b/C$D.class) in this scope, or null. */
  fun findClassFile(qualifiedName: String): VirtualFile? {
    var path = qualifiedName.replace('.', '/')
    while (true) {
      ModuleManager.getInstance(project).modules.flatMap { it.classRoots }
        .map { File(it.path, "$path.class") }.firstOrNull { it.isFile }?.let { return VirtualFile(it.path) }
      if (all) ClassLoader.getSystemResource("$path.class")?.let { return VirtualFile(it.toString()) }
      val i = path.lastIndexOf('/')
      if (i < 0) return null
      path = path.substring(0, i) + '$' + path.substring(i + 1)
    }
  }

  companion object {
    @JvmStatic
    fun projectScope(project: Project) = GlobalSearchScope(project, false)

    @JvmStatic
    fun allScope(project: Project) = GlobalSearchScope(project, true)
  }
}
