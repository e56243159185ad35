// Stand-in for the host IDE's hashing strategy (outside code): how a custom map compares keys.
package com.intellij.util.containers

interface HashingStrategy<T> {
  companion object {
    private val IDENTITY = object : HashingStrategy<Any?> {}

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> identity(): HashingStrategy<T> = IDENTITY as HashingStrategy<T>
  }
}
