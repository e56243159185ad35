// Stand-in for the host IDE's plug-in manager (outside code): whether the IDE runs from its source tree (system property idea.is.running.from.sources).
package com.intellij.ide.plugins

object PluginManagerCore {
  @JvmStatic
  fun isRunningFromSources() = java.lang.Boolean.getBoolean("idea.is.running.from.sources")
}
