package com.intellij.profiler.ultimate.jfr

import java.util.concurrent.atomic.AtomicLong

/**
 * One step of a MultipleStepsProgressTracker: [name] identifies it, [text] is shown while it runs.
 */
class ProgressTrackerStep(val name: String, val text: String) {
  @Volatile private var total = 0L
  private val done = AtomicLong()

  fun setFullProgress(total: Long) {
    this.total = total
    done.set(0)
  }

  fun addProgress(steps: Long) {
    done.addAndGet(steps)
  }

  /** Not clamped: more progress than announced gives more than 1. */
  val currentFraction: Double get() = if (total <= 0) 0.0 else done.get().toDouble() / total
}
