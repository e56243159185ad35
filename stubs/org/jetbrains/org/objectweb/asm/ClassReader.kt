// Stand-in for the host IDE's repackaged ASM class reader (outside code): reads a class file with org.ow2.asm.
package org.jetbrains.org.objectweb.asm

class ClassReader(bytes: ByteArray) {
  private val reader = org.objectweb.asm.ClassReader(bytes)

  fun accept(visitor: ClassVisitor, flags: Int) = reader.accept(visitor.delegate, flags)

  companion object {
    const val SKIP_CODE = org.objectweb.asm.ClassReader.SKIP_CODE
    const val SKIP_FRAMES = org.objectweb.asm.ClassReader.SKIP_FRAMES
  }
}
