// Stand-in for the host IDE's repackaged ASM constants (outside code): the ASM API level.
package org.jetbrains.org.objectweb.asm

object Opcodes {
  const val ASM9 = org.objectweb.asm.Opcodes.ASM9
}
