// Stand-in for the host IDE's module dependency walker (outside code): a module here depends on nothing, so its roots are its own class folders.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile

class OrderEnumerator private constructor(private val module: Module) {
  fun withoutSdk() = this
  fun withoutLibraries() = this
  fun withoutDepModules() = this
  fun classes() = OrderRootsEnumerator(module.classRoots.toTypedArray())

  class OrderRootsEnumerator(val roots: Array<VirtualFile>)

  companion object {
    @JvmStatic
    fun orderEntries(module: Module) = OrderEnumerator(module)
  }
}
