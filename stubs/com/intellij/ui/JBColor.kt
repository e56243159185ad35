// Stand-in for the host IDE's colour (outside code): a colour whose value is read from a supplier each time it is used.
package com.intellij.ui

import java.awt.Color
import java.util.function.Supplier

class JBColor(private val supplier: () -> Color) : Color(0, true) {
  /** This host has only a light theme, so the dark value is kept unused. */
  constructor(regular: Int, dark: Int) : this(Color(regular), Color(dark))
  constructor(regular: Color, dark: Color) : this({ regular })

  override fun getRGB() = supplier().rgb

  companion object {
    @JvmField val BLACK = JBColor(Color.BLACK, Color.WHITE)
    @JvmField val BLUE = JBColor(Color.BLUE, Color(0x589DF6))
    @JvmField val GRAY = JBColor(Color.GRAY, Color.GRAY)
    @JvmField val ORANGE = JBColor(Color.ORANGE, Color(0xE8A33E))
    @JvmField val GREEN = JBColor(Color(0, 160, 0), Color(0x62B543))

    @JvmStatic
    fun lazy(supplier: Supplier<Color>) = JBColor { supplier.get() }

    @JvmStatic
    fun background(): Color = javax.swing.UIManager.getColor("Panel.background") ?: Color.WHITE
  }
}
