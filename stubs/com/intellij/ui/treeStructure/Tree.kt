// Stand-in for the host IDE's tree (outside code): a JTree that shows its status text while it has no rows.
package com.intellij.ui.treeStructure

import com.intellij.util.ui.StatusText
import java.awt.Graphics
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.plaf.basic.BasicTreeUI
import javax.swing.tree.TreeModel

open class Tree(model: TreeModel) : JTree(model) {
  val emptyText = StatusText(this)

  val isEmpty: Boolean get() = rowCount == 0

  /** Whether rows cut off by the view expand on hover; this host never expands them. */
  class ExpandableItemsHandler(var isEnabled: Boolean = true)
  val expandableItemsHandler = ExpandableItemsHandler()

  /** Like the host's tree UI, rows are painted with the tree's current renderer, also one set through the `cellRenderer` field. */
  override fun updateUI() {
    setUI(object : BasicTreeUI() {
      override fun paint(g: Graphics, c: JComponent) {
        if (currentCellRenderer !== tree.cellRenderer && tree.cellRenderer != null) {
          updateRenderer()
          treeState?.invalidateSizes()
          updateSize()
        }
        super.paint(g, c)
      }
    })
  }

  override fun paintComponent(g: Graphics) {
    super.paintComponent(g)
    if (isEmpty) emptyText.paint(g)
  }

  fun interface NodeFilter<T> {
    fun accept(node: T): Boolean
  }

  /** The selected nodes of [type]; the callers pass no [filter]. */
  fun <T> getSelectedNodes(type: Class<T>, filter: NodeFilter<in T>?): Array<T> {
    val nodes = selectionPaths.orEmpty().map { it.lastPathComponent }.filter(type::isInstance).map(type::cast)
    @Suppress("UNCHECKED_CAST")
    return (java.lang.reflect.Array.newInstance(type, nodes.size) as Array<T>).also { nodes.forEachIndexed { i, node -> it[i] = node } }
  }
}
