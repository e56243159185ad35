// Stand-in for the host IDE's application (outside code): the Swing event thread, a thread pool and application services.
package com.intellij.openapi.application;

import com.intellij.util.messages.MessageBus;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface Application {
  void invokeLater(Runnable runnable);

  Future<?> executeOnPooledThread(Runnable runnable);

  <T> Future<T> executeOnPooledThread(Callable<T> callable);

  void assertIsDispatchThread();

  <T> T getService(Class<T> serviceClass);

  MessageBus getMessageBus();

  /** Writes the state of the settings services to the state store. */
  void saveSettings();

  /** Runs the computation as a read action: with no writers on this host, read actions run side by side unguarded. */
  <T> T runReadAction(com.intellij.openapi.util.Computable<T> computation);
}
