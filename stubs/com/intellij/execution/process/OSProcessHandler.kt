// Stand-in for the host IDE's OS process handler (outside code): watches a started process and reports its exit to the listeners.
package com.intellij.execution.process

class OSProcessHandler(process: Process) : ProcessHandler() {
  init {
    process.onExit().thenAccept { notifyProcessTerminated(it.exitValue()) }
  }
}
