package com.intellij.profiler.ultimate.hprof.api.visitors;

/** Receives the elements of a walk; a {@code false} result stops it. */
public interface MuiVisitor<T> {
  boolean accept(T value);

  default void preVisit() {
  }

  default void postVisit() {
  }
}
