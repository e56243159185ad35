// Stand-in for the host IDE's computation (outside code): a value computed by code that may throw.
package com.intellij.openapi.util

fun interface ThrowableComputable<T, E : Throwable> {
  fun compute(): T
}
