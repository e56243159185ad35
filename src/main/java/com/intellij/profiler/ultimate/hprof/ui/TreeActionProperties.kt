package com.intellij.profiler.ultimate.hprof.ui

/** Client-property keys of the heap-dump trees. */
object TreeActionProperties {
  /** True on a tree whose children refer to their parents (referrers, paths to roots). */
  const val REVERSE_VIEW = "MemoryView.ReverseView"
}
