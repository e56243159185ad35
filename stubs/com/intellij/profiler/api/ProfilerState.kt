// Stand-in for the profiler core's session states (outside code): where a profiler process is, and the data it ended with.
package com.intellij.profiler.api

sealed class ProfilerState

object Inactive : ProfilerState()
object Attached : ProfilerState()
object ReadingData : ProfilerState()
object ParsingData : ProfilerState()
object Disposed : ProfilerState()
object Terminated : ProfilerState()
class DataReady(val data: ProfilerData) : ProfilerState()
class ProfilerError(message: String, cause: Throwable?) : ProfilerState()
