// Stand-in for the host IDE's tree (outside code): a JTree that shows its status text while it has no rows.
package com.intellij.ui.treeStructure

import com.intellij.util.ui.StatusText
import java.awt.Graphics
import javax.swing.JTree
import javax.swing.tree.TreeModel

open class Tree(model: TreeModel) : JTree(model) {
  val emptyText = StatusText(this)

  val isEmpty: Boolean get() = rowCount == 0

  /** Whether rows cut off by the view expand on hover; this host never expands them. */
  class ExpandableItemsHandler(var isEnabled: Boolean = true)
  val expandableItemsHandler = ExpandableItemsHandler()

  override fun paintComponent(g: Graphics) {
    super.paintComponent(g)
    if (isEmpty) emptyText.paint(g)
  }
}
