// Stand-in for the host IDE's application holder (outside code): one lazily created application.
package com.intellij.openapi.application

import com.intellij.openapi.project.ServiceContainer
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import javax.swing.SwingUtilities

object ApplicationManager {
  private val application by lazy { ApplicationImpl() }

  @JvmStatic
  fun getApplication(): Application = application
}

open class ApplicationImpl : Application {
  private val pool = Executors.newCachedThreadPool { Thread(it, "Application pool").apply { isDaemon = true } }
  private val services = ServiceContainer { it.getDeclaredConstructor().newInstance() }

  override fun invokeLater(runnable: Runnable) = SwingUtilities.invokeLater(runnable)
  override fun executeOnPooledThread(runnable: Runnable): Future<*> = pool.submit(runnable)
  override fun <T> executeOnPooledThread(callable: Callable<T>): Future<T> = pool.submit(callable)
  override fun assertIsDispatchThread() = check(SwingUtilities.isEventDispatchThread()) { "Access is allowed from the event dispatch thread only" }
  override fun <T> getService(serviceClass: Class<T>): T = services.get(serviceClass)
}
