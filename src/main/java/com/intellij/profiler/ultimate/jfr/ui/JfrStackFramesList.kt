/*
 * The renderer hands each value to JavaCallStackElementRenderer, which returns text pieces that
 * are appended grey or regular. A double-click and the Enter key both go to navigate, which acts
 * on the selected frame. The list starts empty, and its owner sets the model.
 */
package com.intellij.profiler.ultimate.jfr.ui

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.ui.TabNameWithId
import com.intellij.profiler.ultimate.JavaCallStackElementRenderer
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBList
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JList

/**
 * The frames of one stack, top first; a double-click or Enter on a frame goes to its source.
 */
internal class JfrStackFramesList(private val project: Project, private val tab: TabNameWithId) : JBList<BaseCallStackElement>() {
  init {
    cellRenderer = object : ColoredListCellRenderer<BaseCallStackElement>() {
      override fun customizeCellRenderer(list: JList<out BaseCallStackElement>, value: BaseCallStackElement, index: Int, selected: Boolean,
                                         hasFocus: Boolean) {
        JavaCallStackElementRenderer.INSTANCE.render(value) { text, grey ->
          append(text, if (grey) SimpleTextAttributes.GRAYED_ATTRIBUTES else SimpleTextAttributes.REGULAR_ATTRIBUTES)
        }
      }
    }
    addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        // Only a click count of exactly 2 navigates, so a triple click does nothing.
        if (e.clickCount == 2) navigate()
      }
    })
    addKeyListener(object : KeyAdapter() {
      override fun keyPressed(e: KeyEvent) {
        // Enter is handled on key press, so holding the key repeats navigation.
        if (e.keyCode == KeyEvent.VK_ENTER) navigate()
      }
    })
  }

  private fun navigate() {
    // Nothing happens without a selection or when the frame cannot be navigated.
    val frame = selectedValue?.takeIf { it.isNavigatable() } ?: return
    // Logs the id of the tab the navigation came from.
    logger<JfrStackFramesList>().info("navigation from the ${tab.id} tab")
    // Only the first target is opened, and it requests focus.
    frame.calcNavigatables(project).firstOrNull()?.navigate(true)
  }
}
