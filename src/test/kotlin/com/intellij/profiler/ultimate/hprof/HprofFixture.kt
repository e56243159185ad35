/*
 * Holds objects of known count, shape and linkage in static fields, and starts a worker thread
 * that parks on a latch. It then prints that thread's id and writes a heap dump of its own JVM.
 * writeFixtureDump runs it as a child process and returns what it printed.
 */
package com.intellij.profiler.ultimate.hprof

import com.intellij.profiler.ultimate.javaCommand
import com.sun.management.HotSpotDiagnosticMXBean
import java.lang.management.ManagementFactory
import java.nio.file.Path
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

class FixtureMarker(val a: Int, val b: Long, val ref: Any?, val s: String)

class FixtureNode(val tag: Int, val left: Any?, val right: Any?)

class FixtureWorker(val weak: WeakReference<Any>, private val latch: CountDownLatch) : Thread("fixture-worker") {
  override fun run() = latch.await()
}

/** Run in a child JVM: holds known objects, prints the worker's thread id and dumps its own heap to args[0]. */
object HprofFixture {
  @JvmField val target = Any()
  @JvmField val markers = Array(123) { FixtureMarker(7, 9L, target, "hello-marker") }
  @JvmField val five: Array<Any> = Array(5) { markers[it] }
  @JvmField val ints = IntArray(1000) { it * 3 }
  @JvmField val text = "Zürich-Ж"
  @JvmField val chain = FixtureNode(1, FixtureNode(2, FixtureNode(3, FixtureNode(4, null, null), null), null), null)
  /**
   * z is shared by both branches, so it has two parents.
   */
  @JvmField val diamond = FixtureNode(14, null, null).let { z -> FixtureNode(11, FixtureNode(12, z, null), FixtureNode(13, z, null)) }
  /**
   * The weak reference gives target a second, non-strong path.
   */
  @JvmField val worker = FixtureWorker(WeakReference(target), CountDownLatch(1))

  @JvmStatic
  fun main(args: Array<String>) {
    worker.isDaemon = true
    worker.start()
    // Polling until WAITING makes the dump show the worker blocked in await.
    while (worker.state != Thread.State.WAITING) Thread.sleep(5)
    val local = FixtureNode(99, null, null)
    println("tid=${worker.id}")
    ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean::class.java).dumpHeap(args[0], true)
    // Using local after the dump keeps it referenced from main's frame while the heap is written.
    println(local.tag)
  }
}

/** Runs [HprofFixture] in a child JVM that dumps its heap to [file]; returns what it printed. */
fun writeFixtureDump(file: Path): String {
  val process = javaCommand("-XX:+UseSerialGC", HprofFixture::class.java.name, file.toString()).redirectErrorStream(true).start()
  val output = process.inputStream.bufferedReader().readText()
  // A non-zero exit fails with the child's merged output as the message.
  check(process.waitFor() == 0) { output }
  return output
}
