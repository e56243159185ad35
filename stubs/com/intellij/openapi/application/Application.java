// Stand-in for the host IDE's application (outside code): the Swing event thread, a thread pool and application services.
package com.intellij.openapi.application;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface Application {
  void invokeLater(Runnable runnable);

  Future<?> executeOnPooledThread(Runnable runnable);

  <T> Future<T> executeOnPooledThread(Callable<T> callable);

  void assertIsDispatchThread();

  <T> T getService(Class<T> serviceClass);
}
