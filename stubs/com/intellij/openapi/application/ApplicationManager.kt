// Stand-in for the host IDE's application holder (outside code): one lazily created application.
package com.intellij.openapi.application

import com.intellij.openapi.components.StateStore
import com.intellij.openapi.project.ServiceContainer
import com.intellij.util.messages.MessageBus
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import javax.swing.SwingUtilities

object ApplicationManager {
  /**
   * Here the application is built on the first call, whereas the IntelliJ Platform sets it up at
   * startup and returns that one.
   */
  private val application by lazy { ApplicationImpl() }

  @JvmStatic
  fun getApplication(): Application = application
}

open class ApplicationImpl : Application {
  private val pool = Executors.newCachedThreadPool { Thread(it, "Application pool").apply { isDaemon = true } }
  private val store = StateStore()
  private val services = ServiceContainer { it.getDeclaredConstructor().newInstance().also(store::initComponent) }
  private val messageBus = MessageBus()

  override fun invokeLater(runnable: Runnable) = SwingUtilities.invokeLater(runnable)
  override fun executeOnPooledThread(runnable: Runnable): Future<*> = pool.submit(runnable)
  override fun <T> executeOnPooledThread(callable: Callable<T>): Future<T> = pool.submit(callable)
  override fun assertIsDispatchThread() = com.intellij.util.ui.EDT.assertIsEdt()
  override fun <T> getService(serviceClass: Class<T>): T = services.get(serviceClass)
  override fun getMessageBus() = messageBus
  override fun saveSettings() = store.save()
  override fun <T> runReadAction(computation: com.intellij.openapi.util.Computable<T>): T = computation.compute()
}
