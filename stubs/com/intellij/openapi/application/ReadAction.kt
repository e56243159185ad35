// Stand-in for the host IDE's read actions (outside code): runs the computation as the application's read action.
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.ThrowableComputable

object ReadAction {
  @JvmStatic
  fun <T, E : Throwable> compute(action: ThrowableComputable<T, E>): T =
    ApplicationManager.getApplication().runReadAction(Computable { action.compute() })
}
