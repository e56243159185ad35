// Stand-in for the host IDE's tab description (outside code): a tab's component and title.
package com.intellij.ui.tabs

import javax.swing.JComponent

class TabInfo(val component: JComponent) {
  var text: String = ""
    private set

  fun setText(text: String) = apply { this.text = text }

  var sideComponent: JComponent? = null
    private set

  fun setSideComponent(component: JComponent) = apply { sideComponent = component }
}
