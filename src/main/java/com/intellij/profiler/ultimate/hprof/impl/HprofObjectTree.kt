package com.intellij.profiler.ultimate.hprof.impl

import com.intellij.profiler.ultimate.hprof.api.MuiElement
import com.intellij.profiler.ultimate.hprof.api.MuiStub
import com.intellij.profiler.ultimate.hprof.api.MuiTree
import com.intellij.profiler.ultimate.profilerMessage
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import it.unimi.dsi.fastutil.ints.IntSet

/**
 * Paths from [root] to GC roots, as the next steps ([children]) of each object index. The key -1 is the note
 * that stands for the cut middle of long paths; a GC root ends its path with a note of its root reason.
 */
class HprofObjectTree(private val dump: HprofDump, override val root: HprofObject, private val children: Int2ObjectOpenHashMap<IntSet>) : MuiTree<HprofObject> {
  private val truncated = MuiStub(profilerMessage("hprof.stub.truncated"))

  override fun getChildren(node: MuiElement): List<MuiElement> {
    val key = if (node === truncated) -1 else (node as? HprofObject)?.index ?: return emptyList()
    val next = children[key] ?: return (node as? HprofObject)?.let { dump.getRootReason(it.id) }?.let { listOf(MuiStub(it)) } ?: emptyList()
    return next.map { if (it == -1) truncated else dump.index.getObjectByIndex(it)!! }
  }
}
