// Stand-in for the profiler core's view colours (outside code): the background of its views.
package com.intellij.profiler.ui

import com.intellij.ui.JBColor
import com.intellij.util.ui.UIUtil

val BACKGROUND: JBColor = JBColor.lazy { UIUtil.getEditorPaneBackground() }
