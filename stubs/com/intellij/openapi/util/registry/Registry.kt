// Stand-in for the host IDE's registry (outside code): settings read from system properties, else the default.
package com.intellij.openapi.util.registry

object Registry {
  @JvmStatic
  fun intValue(key: String, defaultValue: Int): Int = Integer.getInteger(key, defaultValue)
}
