package com.intellij.profiler.ultimate

import java.io.File

/** A JVM to list, dump and record: it holds a named thread and busy-spins until killed. */
object ChildJvm {
  const val THREAD = "child-jvm-worker"

  @JvmStatic
  fun main(args: Array<String>) {
    Thread({ Thread.sleep(Long.MAX_VALUE) }, THREAD).apply { isDaemon = true }.start()
    println("ready")
    var x = 0L
    while (true) x += System.nanoTime() % 7
  }

  /** Starts the child and waits until its thread runs; the caller destroys it. */
  fun start(): Process {
    val java = File(System.getProperty("java.home"), "bin/java").path
    val process = ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), ChildJvm::class.java.name).start()
    process.inputStream.bufferedReader().readLine()
    return process
  }
}
