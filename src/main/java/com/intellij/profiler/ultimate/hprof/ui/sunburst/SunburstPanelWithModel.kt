/*
 * Takes the model computation as a lambda instead of through a subclass: doCalculate passes the
 * dump to block and returns its model unchanged.
 */
package com.intellij.profiler.ultimate.hprof.ui.sunburst

import com.intellij.openapi.project.Project
import com.intellij.profiler.ultimate.hprof.api.MuiInstance
import com.intellij.profiler.ultimate.hprof.api.MuiSnapshot
import com.intellij.profiler.ultimate.hprof.api.MuiType

/** A sunburst panel whose model [block] computes from the snapshot. */
internal class SunburstPanelWithModel<T : MuiType, I : MuiInstance>(project: Project, private val block: (MuiSnapshot<T, I>) -> SunburstPanelModel) :
  SunburstPanel<T, I>(project) {
  override fun doCalculate(dump: MuiSnapshot<T, I>) = block(dump)
}
