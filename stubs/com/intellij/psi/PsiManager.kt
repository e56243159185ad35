// Stand-in for the host IDE's code model (outside code): the classes declared in the project's source folders, found by name.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectImpl
import java.io.File

class PsiManager(val project: Project) {
  /** Every class, interface, object and enum declared in the Java and Kotlin files under the project's source roots, by package and name. */
  private val classes by lazy {
    val result = HashMap<String, PsiClass>()
    val declaration = Regex("""\b(class|interface|object|enum)\s+(\w+)""")
    for (root in (project as? ProjectImpl)?.sourceRoots.orEmpty()) {
      root.walkTopDown().filter { it.extension == "java" || it.extension == "kt" }.forEach { file ->
        val lines = file.readLines()
        val pkg = lines.firstNotNullOfOrNull { Regex("""^\s*package\s+([\w.]+)""").find(it)?.groupValues?.get(1) }
        lines.forEachIndexed { i, text ->
          if (text.trimStart().let { it.startsWith("*") || it.startsWith("//") }) return@forEachIndexed
          declaration.findAll(text).forEach { m ->
            val fqn = if (pkg == null) m.groupValues[2] else "$pkg.${m.groupValues[2]}"
            result.putIfAbsent(fqn, PsiClass(fqn, file, i, this))
          }
        }
      }
    }
    result
  }

  fun findClass(qualifiedName: String): PsiClass? = classes[qualifiedName]

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PsiManager = project.getService(PsiManager::class.java)
  }
}
