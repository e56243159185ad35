// Stand-in for the host IDE's module list (outside code): a project's modules; by default one over the class folders on the classpath.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

class ModuleManager(project: Project) {
  val modules: MutableList<Module> = mutableListOf(Module(System.getProperty("java.class.path")
    .split(File.pathSeparator).filter { File(it).isDirectory }.map(::VirtualFile)))

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ModuleManager = project.getService(ModuleManager::class.java)
  }
}
