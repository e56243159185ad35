package com.intellij.profiler.ultimate.hprof.ui

import java.util.IdentityHashMap
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/** [roots] under a hidden root; a node's children come from [childrenOf] when first needed and are kept. */
internal class MuiTreeModel(private val isLeafNode: (Any) -> Boolean, private val childrenOf: (Any) -> List<Any>) : TreeModel {
  private val root = Any()
  val roots = ArrayList<Any>()
  private val cache = IdentityHashMap<Any, List<Any>>()
  private val listeners = ArrayList<TreeModelListener>()

  private fun children(node: Any) = if (node === root) roots else cache.getOrPut(node) { childrenOf(node) }

  override fun getRoot() = root
  override fun getChild(parent: Any, index: Int) = children(parent)[index]
  override fun getChildCount(parent: Any) = children(parent).size
  override fun isLeaf(node: Any) = node !== root && isLeafNode(node)
  override fun getIndexOfChild(parent: Any, child: Any) = children(parent).indexOfFirst { it === child }
  override fun valueForPathChanged(path: TreePath, newValue: Any?) {}
  override fun addTreeModelListener(l: TreeModelListener) { listeners += l }
  override fun removeTreeModelListener(l: TreeModelListener) { listeners -= l }

  /** Forgets the children found so far and tells the tree that the rows changed. */
  fun reload() {
    cache.clear()
    listeners.toList().forEach { it.treeStructureChanged(TreeModelEvent(this, arrayOf(root))) }
  }
}
