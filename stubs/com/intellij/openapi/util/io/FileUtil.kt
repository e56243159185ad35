// Stand-in for the host IDE's file helpers (outside code): temporary files and folders, reading and deleting files.
package com.intellij.openapi.util.io

import java.io.File
import java.nio.file.Files
import kotlin.concurrent.thread

object FileUtil {
  @JvmStatic
  fun createTempDirectory(prefix: String, suffix: String?): File = Files.createTempDirectory(prefix + (suffix ?: "")).toFile()

  @JvmStatic
  fun createTempFile(prefix: String, suffix: String?): File = File.createTempFile(prefix, suffix)

  @JvmStatic
  fun loadFileBytes(file: File): ByteArray = file.readBytes()

  /** Deletes the file or folder tree on a background thread. */
  @JvmStatic
  fun asyncDelete(file: File) { thread(isDaemon = true, name = "FileUtil.asyncDelete") { file.deleteRecursively() } }
}
