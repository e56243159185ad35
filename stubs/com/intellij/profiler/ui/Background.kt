// Stand-in for the profiler core's view colours (outside code): the background of its views.
package com.intellij.profiler.ui

import com.intellij.ui.JBColor
import com.intellij.util.ui.UIUtil

val BACKGROUND: JBColor = JBColor.lazy { UIUtil.getEditorPaneBackground() }

/** Gives [component] and everything inside it the views' background. */
fun applyDefaultBackground(component: java.awt.Component) {
  component.background = BACKGROUND
  (component as? java.awt.Container)?.components?.forEach(::applyDefaultBackground)
}
