// Stand-in for the host IDE's repackaged ASM class visitor (outside code): forwards what org.ow2.asm reads to the overridable callbacks.
package org.jetbrains.org.objectweb.asm

open class ClassVisitor(api: Int) {
  internal val delegate = object : org.objectweb.asm.ClassVisitor(api) {
    override fun visitSource(source: String?, debug: String?) = this@ClassVisitor.visitSource(source, debug)
  }

  open fun visitSource(source: String?, debug: String?) {}
}
