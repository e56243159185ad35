// Stand-in for the host IDE's virtual file (outside code): a file of the local file system by its path.
package com.intellij.openapi.vfs

open class VirtualFile(val path: String) {
  override fun toString() = path
}
