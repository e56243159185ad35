// Stand-in for the profiler core's mouse-aware renderer (outside code): a tree cell renderer that knows which of its parts the mouse is over.
package com.intellij.profiler.ui.treetable

import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.SwingUtilities
import javax.swing.tree.TreeCellRenderer

abstract class MouseAwareTreeCellRendererPanel(tree: JTree) : JPanel(), TreeCellRenderer {
  /** The part under the mouse, in [highlightedRow], or null. */
  var highlightedComponent: JComponent? = null
  var highlightedRow: Int = -1

  init {
    tree.addMouseMotionListener(object : MouseAdapter() {
      override fun mouseMoved(e: MouseEvent) {
        val row = tree.getRowForLocation(e.x, e.y)
        val bounds = tree.getRowBounds(row)
        highlightedRow = row
        highlightedComponent = if (row < 0 || bounds == null) null else {
          val path = tree.getPathForRow(row)
          getTreeCellRendererComponent(tree, path.lastPathComponent, tree.isRowSelected(row), tree.isExpanded(row), tree.model.isLeaf(path.lastPathComponent), row, false)
          setBounds(0, 0, bounds.width, bounds.height)
          invalidate()
          validate()
          (SwingUtilities.getDeepestComponentAt(this@MouseAwareTreeCellRendererPanel, e.x - bounds.x, e.y - bounds.y) as? JComponent)
            ?.takeIf { it !== this@MouseAwareTreeCellRendererPanel }
        }
      }
    })
  }
}
