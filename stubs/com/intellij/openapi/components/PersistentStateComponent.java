// Stand-in for the host IDE's settings-service contract (outside code): a service whose state the state store keeps between starts.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);

  /** Called instead of loadState when nothing is stored. */
  default void noStateLoaded() {
  }
}
