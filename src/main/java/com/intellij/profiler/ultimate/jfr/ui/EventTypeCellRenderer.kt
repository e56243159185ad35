/*
 * The renderer and the count banner share nodeName and nodeCount. These accept any tree value and
 * return an empty name or a null count for anything that is not a folder or an event type node.
 */
package com.intellij.profiler.ultimate.jfr.ui

import com.intellij.profiler.ultimate.jfr.jmc.EventTypeFolderNode
import com.intellij.ui.ColoredTreeCellRenderer
import com.intellij.ui.SimpleTextAttributes
import javax.swing.JTree

/**
 * A folder or event type name followed by its event count in grey.
 */
internal class EventTypeCellRenderer : ColoredTreeCellRenderer() {
  override fun customizeCellRenderer(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean) {
    append(nodeName(value))
    // Nothing is appended when there is no count.
    nodeCount(value)?.let { append(" $it", SimpleTextAttributes.GRAYED_ATTRIBUTES) }
  }

  companion object {
    fun nodeName(node: Any?): String = when (node) {
      is EventTypeFolderNode -> node.name
      is EventTypeFolderNode.EventTypeNode -> node.type.name
      else -> ""
    }

    /**
     * A folder's count is summed again over its whole subtree on each call.
     */
    fun nodeCount(node: Any?): Long? = when (node) {
      is EventTypeFolderNode -> node.count
      is EventTypeFolderNode.EventTypeNode -> node.count
      else -> null
    }
  }
}
