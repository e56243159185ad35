// Stand-in for the host IDE's thread dumper (outside code): writes thread infos as a jstack-style dump.
package com.intellij.diagnostic

import java.lang.management.ThreadInfo

class ThreadDump(val rawDump: String)

object ThreadDumper {
  /** Running threads first, then by name. */
  @JvmStatic
  fun sort(threads: Array<ThreadInfo>) = threads.sortWith(compareBy({ it.threadState != Thread.State.RUNNABLE }, { it.threadName }))

  @JvmStatic
  fun getThreadDumpInfo(threads: Array<ThreadInfo>): ThreadDump = ThreadDump(buildString {
    threads.forEach { t ->
      append('"').append(t.threadName).append("\" #").append(t.threadId).append(if (t.isDaemon) " daemon" else "").append(" prio=").append(t.priority).append('\n')
      append("   java.lang.Thread.State: ").append(t.threadState).append('\n')
      t.stackTrace.forEach { append("\tat ").append(it).append('\n') }
      append('\n')
    }
  })
}
