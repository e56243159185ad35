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
    val process = javaCommand(ChildJvm::class.java.name).start()
    process.inputStream.bufferedReader().readLine()
    return process
  }
}

/** A command that runs this JVM's java with the test class path and [args] (options, main class and its arguments). */
fun javaCommand(vararg args: String) = ProcessBuilder(listOf(File(System.getProperty("java.home"), "bin/java").path, "-cp", System.getProperty("java.class.path")) + args)
