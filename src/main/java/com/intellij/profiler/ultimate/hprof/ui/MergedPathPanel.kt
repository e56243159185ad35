package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.profiler.ultimate.hprof.api.MuiInstance
import com.intellij.profiler.ultimate.hprof.api.MuiSnapshot
import com.intellij.profiler.ultimate.hprof.api.MuiType
import com.intellij.profiler.ultimate.hprof.api.visitors.ArrayLongIterator
import com.intellij.profiler.ultimate.hprof.api.visitors.MuiVisitor
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.treeStructure.Tree
import com.intellij.util.ui.components.BorderLayoutPanel
import it.unimi.dsi.fastutil.longs.LongArrayList
import it.unimi.dsi.fastutil.longs.LongOpenHashSet

/**
 * The instances of [type] merged by their immediate dominators: each level groups the dominators of the level above by
 * type, with the number of paths through them; objects that only the GC roots dominate end in a "GC roots" group.
 * Built off the event thread: the first level is computed here.
 */
class MergedPathPanel<T : MuiType, I : MuiInstance>(private val snapshot: MuiSnapshot<T, I>, type: T, ids: LongArrayList) : BorderLayoutPanel() {
  private class Group(val label: String, val ids: LongArray) {
    override fun toString() = label
  }

  private val model = MuiTreeModel({ (it as Group).ids.isEmpty() }) { dominators((it as Group).ids) }
  val tree = Tree(model)

  init {
    val top = Group("${type.name} (${ids.size})", ids.toLongArray())
    model.roots += top
    model.reload()
    model.getChildCount(top)
    tree.isRootVisible = false
    tree.showsRootHandles = true
    tree.expandRow(0)
    addToCenter(ScrollPaneFactory.createScrollPane(tree))
  }

  private fun dominators(ids: LongArray): List<Any> {
    val paths = LinkedHashMap<MuiType?, Int>()
    val dominators = HashMap<MuiType, LongOpenHashSet>()
    snapshot.forEachInstanceDominator(ArrayLongIterator(ids, -1, 0), null, MuiVisitor { dominator: I? ->
      paths.merge(dominator?.type, 1, Int::plus)
      if (dominator != null) dominators.getOrPut(dominator.type) { LongOpenHashSet() }.add(dominator.id)
      true
    })
    return paths.entries.sortedByDescending { it.value }.map { (type, count) ->
      if (type == null) Group(profilerMessage("hprof.merged.paths.roots", count), LongArray(0))
      else Group("${type.name} ($count)", dominators[type]!!.toLongArray())
    }
  }
}
