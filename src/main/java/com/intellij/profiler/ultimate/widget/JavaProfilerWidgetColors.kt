/*
 * Profiler widget colors, each resolved through the inherited color helper from a theme key and
 * three hex values.
 */
package com.intellij.profiler.ultimate.widget

import com.intellij.profiler.ui.ProfilerColors
import java.awt.Color

object JavaProfilerWidgetColors : ProfilerColors() {

  /**
   * Kotlin initializes these once, on first access to Timer.
   */
  object Timer {
    val foreground: Color = JavaProfilerWidgetColors.color("Profiler.Timer.foreground", 0x000000, 0xbbbbbb, 0xffffff)
    val disabledForeground: Color = JavaProfilerWidgetColors.color("Profiler.Timer.disabledForeground", 0x808080, 0x777777, 0x6e6e6e)
    val background: Color = JavaProfilerWidgetColors.color("Profiler.Timer.background", 0xf2f2f2, 0x323232, 0x323232)
  }
}
