// Stand-in for the host IDE's console (outside code): text printed for the user, which can be cleared and scrolled.
package com.intellij.execution.ui;

import com.intellij.openapi.Disposable;
import javax.swing.JComponent;

public interface ConsoleView extends Disposable {
  JComponent getComponent();

  void print(String text, ConsoleViewContentType contentType);

  void clear();

  void scrollTo(int offset);
}
