/*
 * Runs a one-time calculation under a lock supplied by the caller. A lock-free flag check comes
 * first and a second check inside the lock follows, so concurrent callers compute at most once.
 * Progress goes through a wrapper that cancels once the task is disposed. A failure is passed to
 * abort and rethrown, leaving the task uncalculated so a later call tries again.
 */
package com.intellij.profiler.ultimate.hprof.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.Disposer
import com.intellij.profiler.ultimate.hprof.ui.OnePercentProgressIndicator
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Lock
import kotlin.concurrent.withLock

abstract class HprofTask(private val lock: Lock) : Disposable {
  private val isCalculated = AtomicBoolean()

  fun isCalculated(): Boolean = isCalculated.get()

  protected abstract fun calculate(indicator: ProgressIndicator?)

  open fun abort(exception: Exception) {}

  fun doCalculate(indicator: ProgressIndicator?) {
    if (isCalculated.get())
      return

    lock.withLock {
      if (isCalculated.get() || Disposer.isDisposed(this))
        return

      try {
        val taskIndicator = indicator?.let {
          OnePercentProgressIndicator(it) { idc, _ ->
            if (Disposer.isDisposed(this))
              throw ProcessCanceledException()

            idc.checkCanceled()
          }
        }

        calculate(taskIndicator)

        isCalculated.set(true)
      }
      catch (e: Exception) {
        abort(e)
        throw e
      }
    }
  }

  /**
   * Lets subclasses run other work under the same lock that guards the calculation.
   */
  protected fun runUnderLock(block: () -> Unit) = lock.withLock(block)

  override fun dispose() = Unit
}
