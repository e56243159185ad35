// Stand-in for the host IDE's JVM modifiers (outside code): each with its class-file access flag.
package com.intellij.lang.jvm

import org.objectweb.asm.Opcodes

enum class JvmModifier(val flag: Int) {
  STATIC(Opcodes.ACC_STATIC)
}
