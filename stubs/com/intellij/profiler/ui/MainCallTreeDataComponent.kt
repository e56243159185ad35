// Stand-in for the profiler core's call-tree view (outside code): a tab per call tree (thread, then frames with value and share), then the extra tabs.
package com.intellij.profiler.ui

import com.intellij.execution.ui.layout.impl.JBRunnerTabs
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.profiler.DummyCallTreeBuilder
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.api.CallTreeBuildingData
import com.intellij.profiler.api.SamplingProfilerData
import com.intellij.profiler.model.ThreadInfo
import com.intellij.profiler.ui.grouping.GroupingRule
import com.intellij.ui.ColoredTreeCellRenderer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.tabs.TabInfo
import com.intellij.ui.tree.BaseTreeModel
import com.intellij.ui.treeStructure.Tree
import java.awt.BorderLayout
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JPanel
import javax.swing.JTree

class TabHolder(val tab: TabInfo, val name: TabNameWithId)

class MainCallTreeDataComponent(project: Project, treeData: SamplingProfilerData, disposable: Disposable,
                                groupingRules: List<GroupingRule<BaseCallStackElement>>) : JPanel(BorderLayout()) {
  val tabs = JBRunnerTabs(project, disposable)

  init {
    treeData.trees.forEach { tabs.addTab(TabInfo(JBScrollPane(callTree(project, it))).setText(it.name)) }
    add(tabs)
  }

  fun addTab(holder: TabHolder) {
    tabs.addTab(holder.tab.setText(holder.name.displayName))
  }

  /** Root (hidden) → a [ThreadInfo] → [DummyCallTreeBuilder.Node]s; a double-click on a frame goes to its source. */
  private fun callTree(project: Project, data: CallTreeBuildingData): Tree {
    val threads = data.tree.threads
    val model = object : BaseTreeModel<Any>() {
      override fun getRoot() = threads
      override fun getChildren(parent: Any?): List<Any> = when (parent) {
        threads -> threads.keys.toList()
        is ThreadInfo -> threads.getValue(parent).children.values.toList()
        is DummyCallTreeBuilder.Node<*> -> parent.children.values.toList()
        else -> emptyList()
      }
    }
    return Tree(model).apply {
      isRootVisible = false
      showsRootHandles = true
      cellRenderer = object : ColoredTreeCellRenderer() {
        override fun customizeCellRenderer(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean) {
          val path = tree.getPathForRow(row) ?: return
          val thread = threads[path.getPathComponent(1)] ?: return
          val node = if (value is ThreadInfo) thread else value as DummyCallTreeBuilder.Node<*>
          if (value is ThreadInfo) append(value.name.ifEmpty { value.nativeId })
          else data.renderer.render(node.element as BaseCallStackElement) { text, grey ->
            append(text, if (grey) SimpleTextAttributes.GRAYED_ATTRIBUTES else SimpleTextAttributes.REGULAR_ATTRIBUTES)
          }
          append("  ${data.tree.metric.format(node.value)} (%.1f%%)".format(100.0 * node.value / maxOf(1L, thread.value)),
                 SimpleTextAttributes.GRAYED_ATTRIBUTES)
        }
      }
      addMouseListener(object : MouseAdapter() {
        override fun mouseClicked(e: MouseEvent) {
          val element = (getPathForLocation(e.x, e.y)?.lastPathComponent as? DummyCallTreeBuilder.Node<*>)?.element as? BaseCallStackElement
          if (e.clickCount == 2 && element?.isNavigatable() == true) element.calcNavigatables(project).firstOrNull()?.navigate(true)
        }
      })
    }
  }
}
