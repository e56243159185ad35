package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.openapi.progress.ProgressIndicator

/** Forwards every fraction, and calls [onStep] only when the whole percentage changes, so it may be set once per object. */
class OnePercentProgressIndicator(private val delegate: ProgressIndicator, private val onStep: (ProgressIndicator, Double) -> Unit) :
  ProgressIndicator by delegate {
  private var percent = -1

  override fun setFraction(fraction: Double) {
    delegate.fraction = fraction
    val current = (fraction * 100).toInt()
    if (current != percent) {
      percent = current
      onStep(delegate, fraction)
    }
  }
}
