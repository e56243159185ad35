// Stand-in for the host IDE's tree cell renderer (outside code): a coloured text component that subclasses fill per node.
package com.intellij.ui

import java.awt.Component
import javax.swing.JTree
import javax.swing.UIManager
import javax.swing.tree.TreeCellRenderer

abstract class ColoredTreeCellRenderer : SimpleColoredComponent(), TreeCellRenderer {
  abstract fun customizeCellRenderer(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean)

  override fun getTreeCellRendererComponent(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int,
                                            hasFocus: Boolean): Component {
    clear()
    isOpaque = selected
    background = UIManager.getColor("Tree.selectionBackground")
    customizeCellRenderer(tree, value, selected, expanded, leaf, row, hasFocus)
    return this
  }
}
