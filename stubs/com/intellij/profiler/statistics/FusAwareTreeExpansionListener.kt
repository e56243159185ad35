// Stand-in for the profiler core's usage statistics (outside code): logs a tree expansion in a view tab.
package com.intellij.profiler.statistics

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.profiler.ui.TabNameWithId
import javax.swing.event.TreeExpansionEvent
import javax.swing.event.TreeExpansionListener

class FusAwareTreeExpansionListener(private val project: Project, private val tab: TabNameWithId) : TreeExpansionListener {
  override fun treeExpanded(event: TreeExpansionEvent) = Logger.getInstance(javaClass).info("tree expanded in ${tab.id} of ${project.name}")
  override fun treeCollapsed(event: TreeExpansionEvent) = Unit
}
