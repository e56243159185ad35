// Stand-in for the host IDE's tool-window contents (outside code): the tabs of a tab container, one content per tab.
package com.intellij.ui.content

import javax.swing.JComponent
import javax.swing.JTabbedPane

class Content(val component: JComponent)

class ContentManager(private val tabs: JTabbedPane) {
  val contents: List<Content>
    get() = (0 until tabs.tabCount).map { Content(tabs.getComponentAt(it) as JComponent) }

  fun setSelectedContent(content: Content) {
    tabs.selectedComponent = content.component
  }
}
