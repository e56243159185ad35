package com.intellij.profiler.ultimate.jfr.ui

import com.intellij.profiler.ultimate.jfr.jmc.EventTypeFolderNode
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/**
 * The event type folders and types as a tree; the recording does not change, so the model fires no events.
 */
internal class EventTypesTreeModel(private val root: EventTypeFolderNode) : TreeModel {
  override fun getRoot(): Any = root

  override fun getChild(parent: Any?, index: Int): Any = (parent as EventTypeFolderNode).children[index]

  override fun getChildCount(parent: Any?): Int = (parent as? EventTypeFolderNode)?.children?.size ?: 0

  override fun isLeaf(node: Any?): Boolean = node !is EventTypeFolderNode

  override fun getIndexOfChild(parent: Any?, child: Any?): Int = (parent as? EventTypeFolderNode)?.children?.indexOf(child) ?: -1

  override fun valueForPathChanged(path: TreePath?, newValue: Any?) = Unit

  override fun addTreeModelListener(l: TreeModelListener?) = Unit

  override fun removeTreeModelListener(l: TreeModelListener?) = Unit

  /**
   * The event type nodes under [node], or [node] itself when it is one.
   */
  fun getLeafs(node: Any): List<Any> =
    if (node is EventTypeFolderNode) node.children.flatMap(::getLeafs) else listOf(node)
}
