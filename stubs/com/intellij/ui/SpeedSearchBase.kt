// Stand-in for the host IDE's speed search (outside code): typed letters form a query, the first matching element is selected.
package com.intellij.ui

import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import java.beans.PropertyChangeListener
import java.beans.PropertyChangeSupport
import javax.swing.JComponent

abstract class SpeedSearchBase(component: JComponent) {
  private val changes = PropertyChangeSupport(this)
  var enteredPrefix: String = ""
    private set(value) {
      val old = field
      field = value
      if (value.isNotEmpty()) selectFirstMatch(value)
      changes.firePropertyChange("searchQuery", old, value)
    }

  init {
    component.addKeyListener(object : KeyAdapter() {
      override fun keyTyped(e: KeyEvent) {
        if (!e.keyChar.isISOControl()) enteredPrefix += e.keyChar
      }

      override fun keyPressed(e: KeyEvent) {
        if (e.keyCode == KeyEvent.VK_ESCAPE || e.keyCode == KeyEvent.VK_BACK_SPACE && enteredPrefix.isNotEmpty()) {
          enteredPrefix = if (e.keyCode == KeyEvent.VK_ESCAPE) "" else enteredPrefix.dropLast(1)
        }
      }
    })
  }

  fun addChangeListener(listener: PropertyChangeListener) = changes.addPropertyChangeListener(listener)

  /** Selects the first element whose text contains [query], ignoring case. */
  protected abstract fun selectFirstMatch(query: String)
}
