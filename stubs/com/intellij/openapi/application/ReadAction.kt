// Stand-in for the host IDE's read actions (outside code): runs the computation under the application's read lock.
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.ThrowableComputable

object ReadAction {
  @JvmStatic
  fun <T, E : Throwable> compute(action: ThrowableComputable<T, E>): T =
    ApplicationManager.getApplication().runReadAction(Computable { action.compute() })
}
