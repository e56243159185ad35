// Stand-in for the host IDE's hover listener (outside code): told where the mouse enters, moves over and leaves a component.
package com.intellij.ui.hover

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.awt.AWTEvent
import java.awt.Component
import java.awt.Toolkit
import java.awt.event.AWTEventListener
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.SwingUtilities

abstract class HoverListener {
  abstract fun mouseEntered(component: Component, x: Int, y: Int)
  abstract fun mouseMoved(component: Component, x: Int, y: Int)
  abstract fun mouseExited(component: Component)

  /**
   * Only mouse events delivered to the component itself reach this listener, so moving onto a
   * child that takes mouse events counts as an exit. The host's listener also follows the
   * component's descendants.
   */
  fun addTo(component: JComponent) {
    val adapter = object : MouseAdapter() {
      override fun mouseEntered(e: MouseEvent) = this@HoverListener.mouseEntered(e.component, e.x, e.y)
      override fun mouseMoved(e: MouseEvent) = this@HoverListener.mouseMoved(e.component, e.x, e.y)
      override fun mouseExited(e: MouseEvent) = this@HoverListener.mouseExited(e.component)
    }
    component.addMouseListener(adapter)
    component.addMouseMotionListener(adapter)
  }

  /**
   * Follows the mouse over [component] and everything inside it, in [component]'s coordinates, until [parent] is disposed.
   */
  fun addTo(component: JComponent, parent: Disposable) {
    var inside = false
    val listener = AWTEventListener { event ->
      val e = event as? MouseEvent ?: return@AWTEventListener
      if (e.id != MouseEvent.MOUSE_MOVED && e.id != MouseEvent.MOUSE_EXITED && e.id != MouseEvent.MOUSE_ENTERED) return@AWTEventListener
      val p = if (component.isShowing && SwingUtilities.isDescendingFrom(e.component, component))
        SwingUtilities.convertPoint(e.component, e.point, component).takeIf { component.contains(it) } else null
      when {
        p != null && !inside -> { inside = true; mouseEntered(component, p.x, p.y) }
        p != null -> mouseMoved(component, p.x, p.y)
        inside -> { inside = false; mouseExited(component) }
      }
    }
    Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.MOUSE_EVENT_MASK or AWTEvent.MOUSE_MOTION_EVENT_MASK)
    Disposer.register(parent, object : Disposable {
      override fun dispose() = Toolkit.getDefaultToolkit().removeAWTEventListener(listener)
    })
  }
}
