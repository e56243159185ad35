// Stand-in for the host IDE's theme colour (outside code): a colour with a dark-theme variant, here always the light one.
package com.intellij.ui

import java.awt.Color

open class JBColor(regular: Color, dark: Color) : Color(regular.rgb, true) {
  companion object {
    @JvmField val BLUE: Color = Color.BLUE
    @JvmField val GRAY: Color = Color.GRAY
    @JvmField val ORANGE: Color = Color.ORANGE
    @JvmField val GREEN: Color = Color(0, 160, 0)

    /** The colour [supplier] gives when first asked for. */
    @JvmStatic
    fun lazy(supplier: () -> Color): JBColor = supplier().let { JBColor(it, it) }
  }
}
