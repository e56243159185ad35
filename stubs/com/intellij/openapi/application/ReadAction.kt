// Stand-in for the host IDE's read action (outside code): computes a value that reads the code model; this model is read-only, so it just runs.
package com.intellij.openapi.application

import com.intellij.openapi.util.ThrowableComputable

object ReadAction {
  @JvmStatic
  fun <T, E : Throwable> compute(action: ThrowableComputable<T, E>): T = action.compute()
}
