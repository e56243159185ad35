/*
 * Renders each sunburst element as a list row, with its name on the left and a readable size on
 * the right. One panel instance is reused for every cell, so each call first resets text and
 * foreground and then picks a style. The first row is bold, any other row with no parent is
 * grayed, and the rest are regular with tighter vertical padding. A tooltip is set only for the
 * row under the mouse.
 */
package com.intellij.profiler.ultimate.hprof.ui.sunburst

import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.CellRendererPanel
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBLabel
import com.intellij.ui.hover.ListHoverListener
import com.intellij.ui.render.RenderingUtil
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Font
import javax.swing.JList
import javax.swing.ListCellRenderer

internal class SunburstElementRenderer : CellRendererPanel(), ListCellRenderer<SunburstPanelElement> {
  val displayName: SimpleColoredComponent = SimpleColoredComponent()
  val size: JBLabel = JBLabel()

  init {
    layout = BorderLayout()
    displayName.isOpaque = false
    add(displayName, BorderLayout.CENTER)
    add(size, BorderLayout.EAST)
  }

  override fun getListCellRendererComponent(list: JList<out SunburstPanelElement?>,
                                            value: SunburstPanelElement?,
                                            index: Int,
                                            isSelected: Boolean,
                                            cellHasFocus: Boolean): Component {
    val foreground = RenderingUtil.getForeground(list, isSelected)
    displayName.foreground = foreground
    size.foreground = foreground

    // Clearing is needed because the component is shared across rows. Without it, text from the
    // previously painted cell would carry over.
    displayName.clear()
    size.text = ""

    if (value != null) {
      when {
        index == 0 -> {
          displayName.append(value.shortName, SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
          size.font = UIUtil.getListFont().deriveFont(Font.BOLD)
          border = JBUI.Borders.empty(4)
        }

        value.parent == null -> {
          displayName.append(value.shortName, SimpleTextAttributes.GRAYED_ATTRIBUTES)
          size.font = UIUtil.getListFont()
          // This overrides the foreground set above, so root rows other than the first stay dimmed
          // even when selected.
          size.foreground = UIUtil.getLabelDisabledForeground()
          border = JBUI.Borders.empty(4, 4, 4, 4)
        }

        else -> {
          displayName.append(value.shortName, SimpleTextAttributes.REGULAR_ATTRIBUTES)
          size.font = UIUtil.getListFont()
          border = JBUI.Borders.empty(1, 4, 1, 4)
        }
      }

      size.text = StringUtil.formatFileSize(value.size)
    }
    // Only the hovered row gets a tooltip. Other rows get null, so a tooltip left from an earlier
    // cell is not shown.
    toolTipText = if (ListHoverListener.getHoveredIndex<Any?>(list) == index) value?.tooltip else null
    return this
  }

}
