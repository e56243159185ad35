// Stand-in for the host IDE's form conditions (outside code): a condition on a component that tells when it changes.
package com.intellij.ui.layout

import javax.swing.AbstractButton

abstract class ComponentPredicate : () -> Boolean {
  abstract fun addListener(listener: (Boolean) -> Unit)
}

/** Whether the button is selected. */
val AbstractButton.selected: ComponentPredicate
  get() = object : ComponentPredicate() {
    override fun invoke() = isSelected
    override fun addListener(listener: (Boolean) -> Unit) = addItemListener { listener(isSelected) }
  }
