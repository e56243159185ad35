/*
 * Reports progress for a job split into named steps, each given an equal share of the indicator
 * bar. Callers move forward with switchToStep, feed work into the current step with addProgress,
 * and end with stop. The first switch starts a task that calls updateIndicator every 100 ms on a
 * pooled thread. The methods that read or change the step index are synchronized because that task
 * runs alongside the caller.
 */
package com.intellij.profiler.ultimate.jfr

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.util.concurrency.AppExecutorUtil
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class MultipleStepsProgressTracker constructor(
  progressSteps: List<ProgressTrackerStep>,
  val indicator: ProgressIndicator
) {

  companion object {
    val LOG by lazy { Logger.getInstance(MultipleStepsProgressTracker::class.java) }
  }

  private val progressSteps: List<ProgressTrackerStep> = progressSteps
  private val stepFractionOfTotal = 1.0 / this.progressSteps.size
  private var progressUIUpdater: ScheduledFuture<*>? = null
  private var currentStepIndex: Int = -1

  init {
    // Step names must be unique because switchToStep looks steps up by name.
    require(this.progressSteps.isNotEmpty())
    val names = mutableSetOf<String>()
    progressSteps.forEach {
      if (names.contains(it.name)) {
        throw IllegalArgumentException("All `progressSteps` should have unique names, '${it.name}' used twice.")
      }
      names.add(it.name)
    }

    indicator.isIndeterminate = true
  }

  private val currentStep: ProgressTrackerStep?
    get() =
      if (0 <= currentStepIndex && currentStepIndex < progressSteps.size) progressSteps[currentStepIndex]
      else null

  @Synchronized
  fun switchToStep(name: String, progressTotalSteps: Long): ProgressTrackerStep {
    val index = progressSteps.indexOfFirst { it.name == name }
    if (index < 0) {
      throw IllegalArgumentException("No such step: `$name`")
    }
    // Steps only move forward, so switching to the current step or an earlier one is rejected.
    if (index <= currentStepIndex) {
      throw IllegalArgumentException("Step `$name` is already finished")
    }
    if (progressUIUpdater == null) {
      progressUIUpdater = AppExecutorUtil.getAppScheduledExecutorService().scheduleWithFixedDelay(::updateIndicator,
                                                                                                  100, 100, TimeUnit.MILLISECONDS)
    }

    currentStepIndex = index
    progressSteps[currentStepIndex].setFullProgress(progressTotalSteps)

    return progressSteps[currentStepIndex]
  }

  @Synchronized
  fun updateIndicator() {
    val step = this.currentStep
    if (step == null) {
      indicator.isIndeterminate = true
      return
    }

    indicator.text = step.text
    // Example: with 4 steps, index 2 and half of that step done, the fraction is 0.25 * 2.5 =
    // 0.625.
    val fraction = stepFractionOfTotal * (currentStepIndex + step.currentFraction)
    if (fraction !in 0.0..1.0) {
      LOG.warn("${this.currentStep?.name} fraction: ${fraction}, should be in [0; 1]")
      indicator.isIndeterminate = true
    }
    else if (fraction < indicator.fraction) {
      indicator.isIndeterminate = true
      LOG.warn("${this.currentStep?.name} fraction: $fraction is less than indicator.fraction: ${indicator.fraction}")
    }
    else {
      indicator.isIndeterminate = false
      indicator.fraction = fraction
    }
  }

  @Synchronized
  fun addProgress(steps: Long) {
    currentStep?.addProgress(steps)
  }

  @Throws(ProcessCanceledException::class)
  fun checkCanceled() {
    indicator.checkCanceled()
  }

  @Synchronized
  fun stop() {
    indicator.text = ""
    indicator.isIndeterminate = true
    // An index past the last step makes currentStep null, so any later updateIndicator run only
    // sets the bar indeterminate.
    currentStepIndex = progressSteps.size

    // Passing false lets an update that is already running finish rather than interrupting it.
    progressUIUpdater?.cancel(false)
  }
}
