// Stand-in for the host IDE's progress indicator (outside code): the fraction, text and cancellation of a running task.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  /** Throws {@link ProcessCanceledException} once the task is cancelled. */
  void checkCanceled();
  void cancel();
  boolean isCanceled();
  boolean isIndeterminate();
  void setIndeterminate(boolean indeterminate);
  double getFraction();
  void setFraction(double fraction);
  String getText();
  void setText(String text);
}
