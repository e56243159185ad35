package com.intellij.profiler.ultimate.hprof.comparators

import com.intellij.profiler.ultimate.hprof.api.MuiElement
import com.intellij.profiler.ultimate.hprof.api.MuiField
import com.intellij.profiler.ultimate.hprof.api.MuiInstance

object MuiComparators {
  private fun MuiElement.instance(): MuiInstance? = this as? MuiInstance ?: (this as? MuiField)?.value as? MuiInstance

  /** Ascending by retained size, then shallow size, then id; a field counts as its value, and the rest sort lowest. */
  fun <T : MuiElement> comparingElements(): Comparator<T> = Comparator { x, y ->
    val a = x.instance()
    val b = y.instance()
    if (a == null || b == null) compareValues(a != null, b != null)
    else compareValuesBy(a, b, { it.retainedSize ?: 0L }, { it.instanceSize }, { it.id })
  }
}
