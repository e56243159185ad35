package com.intellij.profiler.ultimate

import com.intellij.openapi.application.PathManager
import com.intellij.profiler.api.AttachFailedException
import com.sun.tools.attach.VirtualMachine
import java.io.File
import java.util.concurrent.TimeUnit

private const val JATTACH_PATH_PROPERTY = "idea.profiler.jattach.path"

/**
 * Loads the native agent [agentPath] with [options] into the JVM [pid] through the jattach tool (the system property
 * idea.profiler.jattach.path, else the IDE's bin folder), or through the attach API when there is none.
 */
fun attachAgentUsingNativeJattach(pid: Int, agentPath: String, options: String, timeoutMs: Int) {
  val jattach = File(System.getProperty(JATTACH_PATH_PROPERTY) ?: File(PathManager.getBinPath(), "jattach").path)
  try {
    if (!jattach.canExecute()) {
      VirtualMachine.attach("$pid").run { try { loadAgentPath(agentPath, options) } finally { detach() } }
      return
    }
    val process = ProcessBuilder(jattach.path, "$pid", "load", agentPath, "true", options).redirectErrorStream(true).start()
    if (!process.waitFor(timeoutMs.toLong(), TimeUnit.MILLISECONDS)) {
      process.destroy()
      throw AttachFailedException("jattach did not finish in $timeoutMs ms")
    }
    if (process.exitValue() != 0) throw AttachFailedException(process.inputStream.bufferedReader().readText())
  }
  catch (e: Exception) {
    throw e as? AttachFailedException ?: AttachFailedException(e.message ?: e.toString())
  }
}
