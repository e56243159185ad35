// Stand-in for the host IDE's background option (outside code): whether a task runs in the background; here every task does.
package com.intellij.openapi.progress

interface PerformInBackgroundOption {
  companion object {
    val ALWAYS_BACKGROUND = object : PerformInBackgroundOption {}
  }
}
