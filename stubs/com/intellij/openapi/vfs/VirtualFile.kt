// Stand-in for the host IDE's virtual file (outside code): a file of the local file system by its path.
package com.intellij.openapi.vfs

class VirtualFile(val path: String) {
  override fun toString() = path

  /** The bytes of the file, or of the resource when [path] is a URL (a class in the JDK's image, in a jar). */
  fun contentsToByteArray(): ByteArray = if (":/" in path) java.net.URL(path).readBytes() else java.io.File(path).readBytes()
}
