// Stand-in for the host IDE's class element (outside code): a class read from its class file with ASM.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.FieldVisitor
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes

class PsiClass(private val project: Project, file: VirtualFile) : NavigatablePsiElement {
  override val containingFile = PsiFile(file)
  var qualifiedName: String = ""; private set
  override val name get() = qualifiedName.substringAfterLast('.')
  private var superName: String? = null
  val methods = ArrayList<PsiMethod>()
  val fields = ArrayList<PsiField>()
  val initializers = ArrayList<PsiClassInitializer>()
  val constructors get() = methods.filter { it.isConstructor }.toTypedArray()
  val superClass get() = superName?.let { JavaPsiFacade.getInstance(project).findClass(it, GlobalSearchScope.allScope(project)) }

  init {
    ClassReader(file.contentsToByteArray()).accept(object : ClassVisitor(Opcodes.ASM9) {
      override fun visit(version: Int, access: Int, name: String, signature: String?, superName: String?, interfaces: Array<out String>?) {
        qualifiedName = name.replace('/', '.').replace('$', '.')
        this@PsiClass.superName = superName?.replace('/', '.')
      }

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

  fun findMethodsByName(name: String, checkBases: Boolean): Array<PsiMethod> =
    (methods.filter { it.name == name && !it.isConstructor } + (if (checkBases) superClass?.findMethodsByName(name, true) ?: emptyArray() else emptyArray()))
      .toTypedArray()

  fun findFieldByName(name: String, checkBases: Boolean): PsiField? =
    fields.firstOrNull { it.name == name } ?: if (checkBases) superClass?.findFieldByName(name, true) else null

  override fun toString() = qualifiedName
}
