package com.intellij.profiler.ultimate.hprof.ui

import javax.swing.JComponent

/** A tab of [MemoryViewTopLevelComponent]: its main view and an optional side view. */
interface MemoryViewComponentTab {
  fun getTabName(): String
  fun createCenterComponent(): JComponent
  fun createRightComponent(): JComponent?
}
