package com.intellij.profiler.ultimate

import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.project.Project
import com.intellij.profiler.api.ProfilerData
import com.intellij.profiler.api.ProfilerProcess
import com.intellij.profiler.api.TargetProcess
import java.io.File

/**
 * A profiler session in a JVM. [targetProcessHandler] follows the target; [dumpFileWhenTargetProcessFinished]
 * is where the profiler's data lands when the target ends first.
 */
abstract class JavaProfilerProcess<T : ProfilerData>(
  project: Project,
  targetProcess: TargetProcess,
  attachedTimestamp: Long,
  val targetProcessHandler: ProcessHandler,
  val dumpFileWhenTargetProcessFinished: File
) : ProfilerProcess<T>(project, targetProcess, attachedTimestamp)
