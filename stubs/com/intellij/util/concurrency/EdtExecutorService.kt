// Stand-in for the host IDE's event-thread executor (outside code): schedules tasks that then run on the Swing event thread.
package com.intellij.util.concurrency

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities

object EdtExecutorService {
  private val scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it, "EDT scheduler").apply { isDaemon = true } }

  /** The delays are kept by one scheduler thread; each run waits on the event thread, so a fixed delay counts from its end. */
  private val edtScheduler = object : ScheduledExecutorService by scheduler {
    override fun scheduleWithFixedDelay(command: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit): ScheduledFuture<*> =
      scheduler.scheduleWithFixedDelay({ SwingUtilities.invokeAndWait(command) }, initialDelay, delay, unit)
  }

  @JvmStatic
  fun getScheduledExecutorInstance(): ScheduledExecutorService = edtScheduler
}
