// Stand-in for the host IDE's alarm (outside code): runs requests after a delay on its own thread, until cancelled or disposed.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class Alarm(threadToUse: ThreadToUse, parent: Disposable) : Disposable {
  enum class ThreadToUse { POOLED_THREAD }

  private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "Alarm").apply { isDaemon = true } }
  private val requests = HashMap<Runnable, Future<*>>()

  init {
    Disposer.register(parent, this)
  }

  /** The requests waiting or running; a running request counts until it returns. */
  val activeRequestCount: Int get() = synchronized(requests) { requests.size }

  fun addRequest(request: Runnable, delayMillis: Int) = synchronized(requests) {
    if (executor.isShutdown) return
    val entry = object : Runnable {
      override fun run() = try {
        request.run()
      } finally {
        synchronized(requests) { requests.remove(this) }
      }
    }
    requests[entry] = executor.schedule(entry, delayMillis.toLong(), TimeUnit.MILLISECONDS)
  }

  fun cancelAllRequests(): Int = synchronized(requests) {
    requests.values.forEach { it.cancel(false) }
    requests.size.also { requests.clear() }
  }

  override fun dispose() {
    cancelAllRequests()
    executor.shutdownNow()
  }
}
