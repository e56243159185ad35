// Stand-in for the host IDE's shared executors (outside code): one scheduled executor on daemon threads.
package com.intellij.util.concurrency

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object AppExecutorUtil {
  private val scheduled = Executors.newScheduledThreadPool(1) { Thread(it, "App scheduled executor").apply { isDaemon = true } }

  @JvmStatic
  fun getAppScheduledExecutorService(): ScheduledExecutorService = scheduled
}
