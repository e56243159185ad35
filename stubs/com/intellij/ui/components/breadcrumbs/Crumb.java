// Stand-in for the host IDE's breadcrumb (outside code): one step of a path shown as breadcrumbs.
package com.intellij.ui.components.breadcrumbs;

public interface Crumb {
  String getText();

  default String getTooltip() {
    return null;
  }
}
