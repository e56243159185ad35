// Stand-in for the host IDE's shortcuts (outside code): key strokes and mouse clicks that invoke an action.
package com.intellij.openapi.actionSystem

import java.awt.event.InputEvent
import java.awt.event.MouseEvent
import javax.swing.KeyStroke

interface ShortcutSet {
  val shortcuts: Array<out Shortcut>
}

abstract class Shortcut

/**
 * This stub drops the second key stroke; the IntelliJ Platform keeps it for two-stroke shortcuts.
 */
class KeyboardShortcut(val firstKeyStroke: KeyStroke, secondKeyStroke: KeyStroke?) : Shortcut()

class MouseShortcut(val button: Int, val modifiers: Int, val clickCount: Int) : Shortcut() {
  private val modifierMask = InputEvent.SHIFT_DOWN_MASK or InputEvent.CTRL_DOWN_MASK or InputEvent.ALT_DOWN_MASK or InputEvent.META_DOWN_MASK

  fun matches(e: MouseEvent) = e.button == button && e.clickCount == clickCount && (e.modifiersEx and modifierMask) == modifiers
}

class CustomShortcutSet(override vararg val shortcuts: Shortcut) : ShortcutSet {
  constructor(vararg keyStrokes: KeyStroke) : this(*keyStrokes.map { KeyboardShortcut(it, null) }.toTypedArray())
}
