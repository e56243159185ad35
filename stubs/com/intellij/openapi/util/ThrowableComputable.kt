// Stand-in for the host IDE's throwing computation callback (outside code): a value computed on demand that may throw E.
package com.intellij.openapi.util

fun interface ThrowableComputable<T, E : Throwable> {
  fun compute(): T
}
