// Stand-in for the host IDE's path helpers (outside code): separator conversion.
package com.intellij.util

import java.io.File

object PathUtil {
  @JvmStatic
  fun toSystemDependentName(path: String): String = path.replace('/', File.separatorChar)
}
