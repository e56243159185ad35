package com.intellij.profiler.ultimate.jfr

import jdk.jfr.Recording
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread

/** Recordings of a thread that burns CPU and allocates, made once per test run. */
object JfrFixture {
  private val dir = kotlin.io.path.createTempDirectory("jfr").toFile().apply { deleteOnExit() }
  val first by lazy { record("first", 1500) }
  val second by lazy { record("second", 700) }
  val concatenated by lazy { File(dir, "both.jfr").apply { writeBytes(first.readBytes() + second.readBytes()) } }

  @Volatile
  var sink: Any? = null

  fun burn(n: Long): Long {
    var x = n
    repeat(2_000) { x = x * 31 + it }
    return x
  }

  private fun record(name: String, millis: Long): File = File(dir, "$name.jfr").also { file ->
    Recording().use { r ->
      r.enable("jdk.ExecutionSample").withPeriod(Duration.ofMillis(10))
      r.enable("jdk.ObjectAllocationSample").with("throttle", "1000/s")
      r.start()
      thread(name = "burner-1") {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) sink = LongArray(100) { burn(it.toLong()) }
      }.join()
      r.stop()
      r.dump(file.toPath())
    }
  }
}
