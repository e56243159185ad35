// Stand-in for the host IDE's class element (outside code): a class read from its class file with ASM; its source is looked up under the project's source folders.
package com.intellij.psi

import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectImpl
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.FieldVisitor
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes

/**
 * Built only from a class file's declarations; for an anonymous or local class this stub gives a
 * dotted name such as A.1, where the IDE gives null.
 */
class PsiClass(private val project: Project, file: VirtualFile) : NavigatablePsiElement {
  override val containingFile = PsiFile(file)
  private var internalName = ""
  val qualifiedName get() = internalName.replace('/', '.').replace('$', '.')
  override val name get() = qualifiedName.substringAfterLast('.')
  private var superName: String? = null
  private var sourceName: String? = null
  val methods = ArrayList<PsiMethod>()
  val fields = ArrayList<PsiField>()
  val initializers = ArrayList<PsiClassInitializer>()
  val constructors get() = methods.filter { it.isConstructor }.toTypedArray()
  val superClass get() = superName?.let { JavaPsiFacade.getInstance(project).findClass(it, GlobalSearchScope.allScope(project)) }

  init {
    ClassReader(file.contentsToByteArray()).accept(object : ClassVisitor(Opcodes.ASM9) {
      override fun visit(version: Int, access: Int, name: String, signature: String?, superName: String?, interfaces: Array<out String>?) {
        internalName = name
        this@PsiClass.superName = superName?.replace('/', '.')
      }

      override fun visitSource(source: String?, debug: String?) {
        sourceName = source
      }

      // Constructors keep the name <init> here, and synthetic methods and fields are kept, unlike
      // the IDE, which names constructors after their class and leaves synthetic members out.
      override fun visitMethod(access: Int, name: String, descriptor: String, signature: String?, exceptions: Array<out String>?): MethodVisitor? {
        if (name == "<clinit>") initializers += PsiClassInitializer(this@PsiClass, access)
        else methods += PsiMethod(this@PsiClass, access, name, descriptor)
        return null
      }

      override fun visitField(access: Int, name: String, descriptor: String, signature: String?, value: Any?): FieldVisitor? {
        fields += PsiField(this@PsiClass, access, name)
        return null
      }
    }, ClassReader.SKIP_CODE)
  }

  /** Declared methods only: the callers never ask for [checkBases]. */
  fun findMethodsByName(name: String, checkBases: Boolean): Array<PsiMethod> =
    methods.filter { it.name == name && !it.isConstructor }.toTypedArray()

  fun findFieldByName(name: String, checkBases: Boolean): PsiField? =
    fields.firstOrNull { it.name == name } ?: if (checkBases) superClass?.findFieldByName(name, true) else null

  private val declaration = Regex("""\b(class|interface|object|enum)\s+${Regex.escape(name)}\b""")

  override fun sourceLocation() = locate(declaration)

  /** The first line of this class's source file, from its declaration on, that [pattern] finds (else the declaration's line). */
  internal fun locate(pattern: Regex): OpenFileDescriptor? {
    val relative = internalName.substringBeforeLast('/', "").let { if (it.isEmpty()) "" else "$it/" } + (sourceName ?: return null)
    val file = (project as? ProjectImpl)?.sourceRoots.orEmpty().map { it.resolve(relative) }.firstOrNull { it.isFile } ?: return null
    val lines = file.readLines()
    val classLine = lines.indexOfFirst { declaration.containsMatchIn(it) }.coerceAtLeast(0)
    return OpenFileDescriptor(file, (classLine until lines.size).firstOrNull { pattern.containsMatchIn(lines[it]) } ?: classLine)
  }

  override fun toString() = qualifiedName
}
