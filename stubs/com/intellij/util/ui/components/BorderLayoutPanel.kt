// Stand-in for the host IDE's border-layout panel (outside code): a JPanel with a BorderLayout and add-to-side helpers.
package com.intellij.util.ui.components

import java.awt.BorderLayout
import java.awt.Component
import javax.swing.JPanel

open class BorderLayoutPanel : JPanel(BorderLayout()) {
  fun addToTop(c: Component) = apply { add(c, BorderLayout.NORTH) }
  fun addToLeft(c: Component) = apply { add(c, BorderLayout.WEST) }
  fun addToCenter(c: Component) = apply { add(c, BorderLayout.CENTER) }
}
