package com.intellij.profiler.ultimate.hprof.utils

/** A stack of at most [maximumSize] ints in storage that [create] makes on first push. */
abstract class IntBufferStack(private val maximumSize: Int) {
  private val list by lazy { create(maximumSize) }
  private var size = 0

  abstract fun create(maximumSize: Int): IntList

  fun push(value: Int) {
    if (size == maximumSize) throw IllegalStateException("Stack is full: $maximumSize")
    list.put(size++, value)
  }

  fun pop(): Int {
    if (size == 0) throw NoSuchElementException()
    return list.get(--size)
  }

  fun empty() = size == 0
}
