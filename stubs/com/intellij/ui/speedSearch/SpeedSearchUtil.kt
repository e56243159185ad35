// Stand-in for the host IDE's speed-search helpers (outside code): marks what the user searched for in a rendered cell.
package com.intellij.ui.speedSearch

import com.intellij.ui.SimpleColoredComponent
import javax.swing.JComponent

object SpeedSearchUtil {
  /** The client property under which a component keeps its current search text. */
  const val QUERY = "SpeedSearch.query"

  fun getQuery(c: JComponent) = c.getClientProperty(QUERY) as? String ?: ""

  @JvmStatic
  fun applySpeedSearchHighlighting(c: JComponent, renderer: SimpleColoredComponent, mainText: Boolean, selected: Boolean) = renderer.update(getQuery(c))
}
