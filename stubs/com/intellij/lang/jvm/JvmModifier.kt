// Stand-in for the host IDE's JVM modifiers (outside code): each with its class-file access flag.
package com.intellij.lang.jvm

import org.objectweb.asm.Opcodes

enum class JvmModifier(val flag: Int) {
  PUBLIC(Opcodes.ACC_PUBLIC), PROTECTED(Opcodes.ACC_PROTECTED), PRIVATE(Opcodes.ACC_PRIVATE),
  STATIC(Opcodes.ACC_STATIC), FINAL(Opcodes.ACC_FINAL), ABSTRACT(Opcodes.ACC_ABSTRACT)
}
