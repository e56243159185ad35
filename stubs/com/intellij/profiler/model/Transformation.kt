// Stand-in for the profiler core's call-tree rewrite (outside code): a frame stays one frame or becomes a chain of frames.
package com.intellij.profiler.model

sealed class Transformation<T> {
  class Single<T>(val element: T) : Transformation<T>()
  class ListOf<T>(val elements: List<T>) : Transformation<T>()
}
