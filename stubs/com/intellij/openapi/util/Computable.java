// Stand-in for the host IDE's computation callback (outside code): a value computed on demand.
package com.intellij.openapi.util;

public interface Computable<T> {
  T compute();
}
