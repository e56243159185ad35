// Stand-in for the host IDE's process handler (outside code): tells its listeners when a process ends.
package com.intellij.execution.process

import java.util.concurrent.CopyOnWriteArrayList

class ProcessEvent(val exitCode: Int)

abstract class ProcessAdapter {
  open fun processTerminated(event: ProcessEvent) {}
}

open class ProcessHandler {
  // Listeners may remove themselves while being notified.
  private val listeners = CopyOnWriteArrayList<ProcessAdapter>()
  val isProcessTerminating = false
  @Volatile var isProcessTerminated = false
    private set

  fun addProcessListener(listener: ProcessAdapter) { listeners += listener }
  fun removeProcessListener(listener: ProcessAdapter) { listeners -= listener }

  fun notifyProcessTerminated(exitCode: Int) {
    isProcessTerminated = true
    listeners.forEach { it.processTerminated(ProcessEvent(exitCode)) }
  }
}
