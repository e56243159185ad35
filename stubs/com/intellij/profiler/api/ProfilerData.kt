// Stand-in for the profiler core's profiling results (outside code): call trees, each with its name, renderer and id.
package com.intellij.profiler.api

import com.intellij.profiler.DummyCallTreeBuilder

interface ProfilerData

interface SamplingProfilerData : ProfilerData {
  val trees: List<CallTreeBuildingData>
}

class CallTreeBuildingData(val name: String, val renderer: CallStackElementRenderer,
                           val tree: DummyCallTreeBuilder<BaseCallStackElement>, id: String)

class MultipleCallTreesProfilerData(override val trees: List<CallTreeBuildingData>) : SamplingProfilerData

class NewCallTreeOnlyProfilerData(val builder: DummyCallTreeBuilder<BaseCallStackElement>, val renderer: CallStackElementRenderer) : ProfilerData
