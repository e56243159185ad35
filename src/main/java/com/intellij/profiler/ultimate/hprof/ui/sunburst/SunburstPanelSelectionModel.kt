package com.intellij.profiler.ultimate.hprof.ui.sunburst

import javax.swing.DefaultListSelectionModel

/** Keeps nothing selected: the list acts on the hovered row, and is rebuilt on each click. */
internal class SunburstPanelSelectionModel : DefaultListSelectionModel() {
  override fun setSelectionInterval(index0: Int, index1: Int) {}
  override fun addSelectionInterval(index0: Int, index1: Int) {}
}
