// Stand-in for the profiler core's shown thread (outside code): a thread as a row of a thread view.
package com.intellij.profiler.ui.threadview

import com.intellij.profiler.model.ThreadInfo

data class UIVisibleThreadInfo(val threadInfo: ThreadInfo)

fun ThreadInfo.asUIThread() = UIVisibleThreadInfo(this)
