package com.intellij.profiler.ultimate.hprof.ui.sunburst

import com.intellij.profiler.ui.sunburst.SunburstModel

/** The element tree under [root], sized and coloured as its elements say. */
class SunburstPanelModel(private val root: SunburstPanelElement) : SunburstModel<SunburstPanelElement> {
  override fun getRoot() = root
  override fun getChildCount(node: SunburstPanelElement) = node.children.size
  override fun getChild(node: SunburstPanelElement, index: Int) = node.children[index]
  override fun getSize(node: SunburstPanelElement) = node.size
  override fun getColor(node: SunburstPanelElement) = node.color
}
