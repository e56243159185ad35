// Stand-in for the profiler core's root process handler (outside code): runs a command as root (directly when already root, else through `sudo -n`), its output kept in a file.
package com.intellij.profiler.sudo

import com.intellij.execution.process.ProcessHandler
import java.io.File

class SudoProcessHandler(val command: List<String>) : ProcessHandler() {
  private val log = File.createTempFile("sudo", ".log").apply { deleteOnExit() }
  val process: Process = ProcessBuilder(if (System.getProperty("user.name") == "root") command else listOf("sudo", "-n") + command)
    .redirectErrorStream(true).redirectOutput(log).start()

  init {
    process.onExit().thenAccept { notifyProcessTerminated(it.exitValue()) }
  }

  /** What the command printed so far. */
  val output: String get() = log.readText()

  /** Asks the command to stop (SIGTERM), on which DTrace prints its data and exits. */
  fun interrupt() = process.destroy()
}
