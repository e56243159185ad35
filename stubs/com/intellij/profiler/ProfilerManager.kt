// Stand-in for the profiler core's manager (outside code): reports errors that stay until the user closes them.
package com.intellij.profiler

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.MessageType

object ProfilerManager {
  @JvmStatic
  fun showStickyError(text: String, project: Project) {
    Logger.getInstance(ProfilerManager::class.java).warn(text)
    ProfilerToolWindowManager.getInstance(project).showBalloon(text, MessageType.ERROR) {}
  }
}
