// Stand-in for the host IDE's installation paths (outside code): the home folder (system property idea.home.path, else the working folder) and its lib and bin folders.
package com.intellij.openapi.application

import java.io.File

object PathManager {
  @JvmStatic
  fun getHomePath(): String = System.getProperty("idea.home.path") ?: File("").absolutePath

  @JvmStatic
  fun getLibPath(): String = File(getHomePath(), "lib").path

  @JvmStatic
  fun getBinPath(): String = File(getHomePath(), "bin").path
}
