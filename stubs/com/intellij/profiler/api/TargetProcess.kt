// Stand-in for the profiler core's target processes (outside code): the process a profiler runs against.
package com.intellij.profiler.api

interface TargetProcess {
  val pid: Int
  val fullName: String
}

/** A local process a profiler can attach to by its pid. */
open class AttachableTargetProcess(override val pid: Int, override val fullName: String) : TargetProcess
