// Stand-in for the host IDE's card panel (outside code): one card per key, each created once, the selected one shown.
package com.intellij.ui

import java.awt.CardLayout
import java.awt.Component
import javax.swing.JPanel

abstract class CardLayoutPanel<K, UI, V : Component> : JPanel(CardLayout()) {
  private val cards = HashSet<K>()

  protected abstract fun prepare(key: K): UI
  protected abstract fun create(ui: UI): V

  /** Shows the card of [key], creating it first if needed; always synchronous here. */
  fun select(key: K, now: Boolean) {
    if (cards.add(key)) add(create(prepare(key)), key.toString())
    (layout as CardLayout).show(this, key.toString())
  }
}
