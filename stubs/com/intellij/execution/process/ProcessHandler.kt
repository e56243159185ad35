// Stand-in for the host IDE's process handler (outside code): tells its listeners when a process ends.
package com.intellij.execution.process

import java.util.concurrent.CopyOnWriteArrayList

class ProcessEvent(val exitCode: Int)

interface ProcessListener {
  fun processTerminated(event: ProcessEvent) {}
}

abstract class ProcessAdapter : ProcessListener

open class ProcessHandler {
  // Listeners may remove themselves while being notified.
  private val listeners = CopyOnWriteArrayList<ProcessListener>()
  @Volatile var isProcessTerminating = false
  @Volatile var isProcessTerminated = false
    private set

  fun addProcessListener(listener: ProcessListener) { listeners += listener }
  fun removeProcessListener(listener: ProcessListener) { listeners -= listener }

  fun notifyProcessTerminated(exitCode: Int) {
    isProcessTerminated = true
    listeners.forEach { it.processTerminated(ProcessEvent(exitCode)) }
  }
}
