// Stand-in for the profiler core's sunburst model (outside code): a tree of sized, coloured nodes.
package com.intellij.profiler.ui.sunburst;

import java.awt.Color;

public interface SunburstModel<T> {
  T getRoot();

  int getChildCount(T node);

  T getChild(T node, int index);

  long getSize(T node);

  Color getColor(T node);
}
