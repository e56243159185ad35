// Stand-in for the host IDE's border-layout panel (outside code): a panel with chainable adds to its centre and sides.
package com.intellij.util.ui.components

import java.awt.BorderLayout
import java.awt.Component
import javax.swing.JPanel

open class BorderLayoutPanel : JPanel(BorderLayout()) {
  fun addToCenter(c: Component) = apply { add(c, BorderLayout.CENTER) }
  fun addToTop(c: Component) = apply { add(c, BorderLayout.NORTH) }
  fun addToBottom(c: Component) = apply { add(c, BorderLayout.SOUTH) }
  fun addToLeft(c: Component) = apply { add(c, BorderLayout.WEST) }
}
