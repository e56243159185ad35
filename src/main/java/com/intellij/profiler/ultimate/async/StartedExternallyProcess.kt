package com.intellij.profiler.ultimate.async

import com.intellij.profiler.api.TargetProcess

/** A JVM whose profiler was started outside the run (for example by its own command line), so nothing can attach to it again. */
class StartedExternallyProcess(override val pid: Int, override val fullName: String) : TargetProcess
