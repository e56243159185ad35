// Stand-in for the host IDE's execution console (outside code): a run's view that can be shown and disposed.
package com.intellij.execution.ui;

import com.intellij.openapi.Disposable;
import javax.swing.JComponent;

public interface ExecutionConsole extends Disposable {
  JComponent getComponent();

  JComponent getPreferredFocusableComponent();
}
