// Stand-in for the profiler core's colour table (outside code): a theme key's colour, else the light fallback.
package com.intellij.profiler.ui

import java.awt.Color
import javax.swing.UIManager

open class ProfilerColors {
  /** The look and feel's colour for [key]; else [light] (the dark and high-contrast values are for other themes). */
  fun color(key: String, light: Int, dark: Int, contrast: Int): Color = UIManager.getColor(key) ?: Color(light)
}
