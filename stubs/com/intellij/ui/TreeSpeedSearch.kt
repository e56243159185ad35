// Stand-in for the host IDE's tree speed search (outside code): selects the first node whose text contains the typed query.
package com.intellij.ui

import javax.swing.JTree
import javax.swing.tree.TreePath

class TreeSpeedSearch(private val tree: JTree, private val canExpand: Boolean, private val toText: (TreePath) -> String?) : SpeedSearchBase(tree) {
  override fun selectFirstMatch(query: String) {
    val paths = if (canExpand) allPaths(TreePath(tree.model.root)) else (0 until tree.rowCount).map(tree::getPathForRow).asSequence()
    val match = paths.firstOrNull { toText(it)?.contains(query, ignoreCase = true) == true } ?: return
    tree.selectionPath = match
    tree.scrollPathToVisible(match)
  }

  private fun allPaths(path: TreePath): Sequence<TreePath> = sequence {
    yield(path)
    val node = path.lastPathComponent
    for (i in 0 until tree.model.getChildCount(node)) yieldAll(allPaths(path.pathByAddingChild(tree.model.getChild(node, i))))
  }
}
