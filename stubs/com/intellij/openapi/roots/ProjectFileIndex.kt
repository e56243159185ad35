// Stand-in for the host IDE's project file index (outside code): which module's class folder holds a file.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

class ProjectFileIndex(private val project: Project) {
  fun getModuleForFile(file: VirtualFile): Module? =
    ModuleManager.getInstance(project).modules.firstOrNull { m -> m.classRoots.any { file.path.startsWith(it.path + File.separator) } }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ProjectFileIndex = project.getService(ProjectFileIndex::class.java)
  }
}
