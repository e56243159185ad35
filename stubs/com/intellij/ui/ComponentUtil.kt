// Stand-in for the host IDE's component helpers (outside code): finds an enclosing component.
package com.intellij.ui

import javax.swing.JScrollPane
import javax.swing.JViewport
import java.awt.Component
import java.util.function.Predicate

object ComponentUtil {
  /** The component itself or its nearest parent that meets [condition]. */
  @JvmStatic
  fun findParentByCondition(c: Component?, condition: Predicate<Component>): Component? = generateSequence(c) { it.parent }.firstOrNull(condition::test)

  /** The scroll pane whose viewport shows [c]. */
  @JvmStatic
  fun getScrollPane(c: Component?): JScrollPane? = (c?.parent as? JViewport)?.parent as? JScrollPane
}
