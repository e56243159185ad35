package com.intellij.profiler.ultimate.jfr

import jdk.jfr.Recording
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread

/** Recordings of threads that burn CPU and allocate, made once per test run. */
object JfrFixture {
  private val dir = kotlin.io.path.createTempDirectory("jfr").toFile().apply { deleteOnExit() }
  val first by lazy { record("first", "burner-1" to 1500L) }
  val second by lazy { record("second", "burner-1" to 700L) }
  val concatenated by lazy { File(dir, "both.jfr").apply { writeBytes(first.readBytes() + second.readBytes()) } }

  @Volatile
  var sink: Any? = null

  fun burn(n: Long): Long {
    var x = n
    repeat(2_000) { x = x * 31 + it }
    return x
  }

  /** A recording of [threads] (name to busy ms), run one after another, each repeating [work]; the default work also allocates enough to be sampled on a loaded machine. */
  fun record(name: String, vararg threads: Pair<String, Long>, work: () -> Any = { LongArray(100) { burn(it.toLong()) } to ByteArray(65_536) }): File = File(dir, "$name.jfr").apply { deleteOnExit() }.also { file ->
    Recording().use { r ->
      r.enable("jdk.ExecutionSample").withPeriod(Duration.ofMillis(10))
      r.enable("jdk.CPULoad").withPeriod(Duration.ofMillis(100))
      r.enable("jdk.ObjectAllocationSample").with("throttle", "1000/s")
      r.start()
      threads.forEach { (name, millis) ->
        thread(name = name) {
          val end = System.currentTimeMillis() + millis
          while (System.currentTimeMillis() < end) sink = work()
        }.join()
      }
      r.stop()
      r.dump(file.toPath())
    }
  }
}
