// Stand-in for the host IDE's progress classes (outside code): a working cancellable indicator, a no-op one, the cancel signal.
package com.intellij.openapi.progress

/**
 * Only a RuntimeException in this stub, unlike the IDE's ProcessCanceledException, which also
 * implements ControlFlowException.
 */
class ProcessCanceledException : RuntimeException()

open class ProgressIndicatorBase : ProgressIndicator {
  @Volatile private var canceled = false
  @Volatile private var indeterminate = true
  @Volatile private var fraction = 0.0
  @Volatile private var text: String? = null

  override fun checkCanceled() { if (canceled) throw ProcessCanceledException() }
  override fun cancel() { canceled = true }
  override fun isCanceled() = canceled
  override fun isIndeterminate() = indeterminate
  override fun setIndeterminate(indeterminate: Boolean) { this.indeterminate = indeterminate }
  override fun getFraction() = fraction
  override fun setFraction(fraction: Double) { this.fraction = fraction }
  override fun getText() = text
  override fun setText(text: String?) { this.text = text }
}

open class DumbProgressIndicator : ProgressIndicator {
  override fun checkCanceled() = Unit
  override fun cancel() = Unit
  override fun isCanceled() = false
  override fun isIndeterminate() = false
  override fun setIndeterminate(indeterminate: Boolean) = Unit
  override fun getFraction() = 0.0
  override fun setFraction(fraction: Double) = Unit
  override fun getText(): String? = null
  override fun setText(text: String?) = Unit
}
