/*
 * Finds and caches the SMAP of a project class. The class is located in project scope, and the
 * output roots of its module are searched for the class file. The debug string that ASM reads from
 * that file is parsed into an SMAPEntry. A missing project, class, module, file or debug string
 * gives null, as does any thrown error.
 */
package com.intellij.profiler.ultimate.jfr

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.OrderEnumerator
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.io.FileUtil
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.PathUtil
import org.jetbrains.org.objectweb.asm.ClassReader
import org.jetbrains.org.objectweb.asm.ClassVisitor
import org.jetbrains.org.objectweb.asm.Opcodes
import java.io.File

class SDEStorage(private val project: Project?) {
  companion object {
    private val LOG = Logger.getInstance(SDEStorage::class.java)
  }
  private val cache = hashMapOf<String, SMAPEntry?>()

  internal fun getSMAP(className: String): SMAPEntry? {
    // getOrPut treats a stored null as absent, so classes without an SMAP are searched again on
    // every call.
    return cache.getOrPut(className) {
      extractSMAP(className)
    }
  }

  private fun extractSMAP(className: String) : SMAPEntry? {
    return try {
      val project = this.project ?: return null
      // PSI and module lookups run inside a read action; the lambda returns null when the class or
      // its module is not found.
      val roots = ApplicationManager.getApplication().runReadAction(Computable {
        val psiClass = JavaPsiFacade.getInstance(project).findClass(className, GlobalSearchScope.projectScope(project))
        val file = psiClass?.originalElement?.containingFile?.virtualFile ?: return@Computable null

        val module = ProjectFileIndex.getInstance(project).getModuleForFile(file) ?: return@Computable null

        // Only the module's own output roots are searched; the SDK, libraries and modules it
        // depends on are excluded.
        OrderEnumerator.orderEntries(module).withoutSdk().withoutLibraries().withoutDepModules().classes().roots
      })

      if (roots == null) return null

      var data: ByteArray? = null
      val relativePath = PathUtil.toSystemDependentName(className.replace('.', '/') + ".class")
      // The first root that holds the class file wins.
      for (file in roots) {
        val clsFile = File(file.path, relativePath)
        if (clsFile.exists()) {
          data = FileUtil.loadFileBytes(clsFile)
          break
        }
      }

      if (data == null)
        return null

      var sde: String? = null
      // Code and frames are skipped because only the debug string passed to visitSource is needed.
      ClassReader(data).accept(object : ClassVisitor(Opcodes.ASM9) {
        override fun visitSource(source: String?, debug: String?) {
          sde = debug
        }
      }, ClassReader.SKIP_CODE or ClassReader.SKIP_FRAMES)

      sde?.let { SMAPEntry.createFromSDE(it) }
    }
    catch (e: Throwable) {
      LOG.warn("Error during search of SDE for class $className", e)
      null
    }
  }
}
