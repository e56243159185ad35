// Stand-in for the host IDE's background-task option (outside code): whether a task starts in the background.
package com.intellij.openapi.progress

enum class PerformInBackgroundOption { ALWAYS_BACKGROUND, DEAF }
