// Stand-in for the host IDE's tree speed search (outside code): selects the first node whose text contains the typed query.
package com.intellij.ui

import javax.swing.JTree
import javax.swing.tree.TreePath

/** Collapsed nodes are searched too ([canExpand] is always true here). */
class TreeSpeedSearch(private val tree: JTree, canExpand: Boolean, private val toText: (TreePath) -> String?) : SpeedSearchBase(tree) {
  override fun selectFirstMatch(query: String) {
    val match = allPaths(TreePath(tree.model.root)).firstOrNull { toText(it)?.contains(query, ignoreCase = true) == true } ?: return
    tree.selectionPath = match
    tree.scrollPathToVisible(match)
  }

  private fun allPaths(path: TreePath): Sequence<TreePath> = sequence {
    yield(path)
    val node = path.lastPathComponent
    for (i in 0 until tree.model.getChildCount(node)) yieldAll(allPaths(path.pathByAddingChild(tree.model.getChild(node, i))))
  }
}
