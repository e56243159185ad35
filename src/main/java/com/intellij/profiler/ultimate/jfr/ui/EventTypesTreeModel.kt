package com.intellij.profiler.ultimate.jfr.ui

import com.intellij.profiler.ultimate.jfr.jmc.EventTypeFolderNode
import com.intellij.ui.tree.BaseTreeModel

/**
 * The event type folders and types as a tree; the recording does not change, so the model fires no events.
 */
internal class EventTypesTreeModel(private val root: EventTypeFolderNode) : BaseTreeModel<Any>() {
  override fun getRoot(): Any = root

  override fun getChildren(parent: Any?): List<Any> = (parent as? EventTypeFolderNode)?.children.orEmpty()

  override fun isLeaf(node: Any?): Boolean = node !is EventTypeFolderNode

  /**
   * The event type nodes under [node], or [node] itself when it is one.
   */
  fun getLeafs(node: Any): List<Any> =
    if (node is EventTypeFolderNode) node.children.flatMap(::getLeafs) else listOf(node)
}
