// Stand-in for the host IDE's console view (outside code): a run's text output.
package com.intellij.execution.ui;

public interface ConsoleView extends ExecutionConsole {
  void print(String text, ConsoleViewContentType contentType);

  void clear();

  void scrollTo(int offset);
}
