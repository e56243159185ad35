// Stand-in for the host IDE's toolbar button (outside code): the client keys a button's presentation may carry.
package com.intellij.openapi.actionSystem.impl

object ActionButton {
  @JvmField val HIDE_DROPDOWN_ICON = "hideDropdownIcon"
}
