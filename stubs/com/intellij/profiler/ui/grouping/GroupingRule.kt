// Stand-in for the profiler core's call-tree grouping rule (outside code): a rule handed to the call-tree view, which folds no frames here.
package com.intellij.profiler.ui.grouping

interface GroupingRule<T>
