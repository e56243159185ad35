// Stand-in for the host IDE's hover listener (outside code): told where the mouse enters, moves over and leaves a component.
package com.intellij.ui.hover

import java.awt.Component
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent

abstract class HoverListener {
  abstract fun mouseEntered(component: Component, x: Int, y: Int)
  abstract fun mouseMoved(component: Component, x: Int, y: Int)
  abstract fun mouseExited(component: Component)

  fun addTo(component: JComponent) {
    val adapter = object : MouseAdapter() {
      override fun mouseEntered(e: MouseEvent) = this@HoverListener.mouseEntered(e.component, e.x, e.y)
      override fun mouseMoved(e: MouseEvent) = this@HoverListener.mouseMoved(e.component, e.x, e.y)
      override fun mouseExited(e: MouseEvent) = this@HoverListener.mouseExited(e.component)
    }
    component.addMouseListener(adapter)
    component.addMouseMotionListener(adapter)
  }
}
