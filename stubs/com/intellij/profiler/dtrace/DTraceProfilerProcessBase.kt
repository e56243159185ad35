// Stand-in for the profiler core's DTrace session (outside code): runs DTrace on the target (path: system property idea.profiler.dtrace.path), and on stop parses its output into a call tree and writes the collapsed dump.
package com.intellij.profiler.dtrace

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressIndicatorBase
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.profiler.DummyCallTreeBuilder
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.api.AttachFailedException
import com.intellij.profiler.api.AttachableTargetProcess
import com.intellij.profiler.api.Attached
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.api.CallTreeBuildingData
import com.intellij.profiler.api.CollapsedProfilerDumpWriter
import com.intellij.profiler.api.DataReady
import com.intellij.profiler.api.MultipleCallTreesProfilerData
import com.intellij.profiler.api.NewCallTreeOnlyProfilerData
import com.intellij.profiler.api.ParsingData
import com.intellij.profiler.api.ProfilerError
import com.intellij.profiler.api.ProfilerProcess
import com.intellij.profiler.api.ReadingData
import com.intellij.profiler.sudo.SudoProcessHandler
import com.intellij.profiler.ui.MainCallTreeDataComponent
import java.io.File
import java.util.concurrent.TimeUnit
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise

abstract class DTraceProfilerProcessBase(project: Project, targetProcess: AttachableTargetProcess, attachedTimestamp: Long,
                                         private val handler: SudoProcessHandler)
  : ProfilerProcess<NewCallTreeOnlyProfilerData>(project, targetProcess, attachedTimestamp) {
  protected val dumpReadIndicator: ProgressIndicator = ProgressIndicatorBase()

  /** The collapsed dump, once written. */
  @Volatile var dumpFile: File? = null
    private set

  init {
    state = Attached
  }

  abstract fun createDumpParser(): FullDumpParser<BaseCallStackElement>
  abstract fun createProfilerData(builder: DummyCallTreeBuilder<BaseCallStackElement>): NewCallTreeOnlyProfilerData
  abstract fun createDumpWriter(data: NewCallTreeOnlyProfilerData): CollapsedProfilerDumpWriter
  open fun onDTraceStopped() {}
  open fun postProcessData(builder: DummyCallTreeBuilder<BaseCallStackElement>) = builder

  /** Stops DTrace, which then prints its data, and turns that into the call tree and the dump in the background. */
  override fun stop() {
    state = ReadingData
    ApplicationManager.getApplication().executeOnPooledThread {
      try {
        handler.interrupt()
        handler.process.waitFor()
        onDTraceStopped()
        state = ParsingData
        val data = createProfilerData(postProcessData(createDumpParser().parse(File(handler.command[handler.command.indexOf("-o") + 1]), dumpReadIndicator)))
        dumpFile = createDumpWriter(data).apply { save() }.snapshotFile.dumpFile
        state = DataReady(data)
        ApplicationManager.getApplication().invokeLater { showCallTree(data) }
      }
      catch (e: Exception) {
        LOG.warn("DTrace session failed", e)
        state = ProfilerError(e.message ?: e.toString(), e)
      }
    }
  }

  private fun showCallTree(data: NewCallTreeOnlyProfilerData) {
    val trees = MultipleCallTreesProfilerData(listOf(CallTreeBuildingData(targetProcess.fullName, data.renderer, data.builder, "dtrace")))
    ProfilerToolWindowManager.getInstance(project).addTab(MainCallTreeDataComponent(project, trees, project, emptyList()), "DTrace ${targetProcess.pid}")
  }

  companion object {
    private const val DTRACE_PATH_PROPERTY = "idea.profiler.dtrace.path"
    /** DTrace counts as attached once it has run this long without failing. */
    private const val ATTACH_CHECK_MS = 1000L

    /** Starts DTrace with [script] on [target] and hands it to [create]; rejected when DTrace or [create] fails. */
    fun <P : DTraceProfilerProcessBase> attachBase(target: AttachableTargetProcess, option: PerformInBackgroundOption, script: String,
                                                   timeoutMs: Int, project: Project,
                                                   create: (SudoProcessHandler, Long) -> P): Promise<P> {
      val promise = AsyncPromise<P>()
      ApplicationManager.getApplication().executeOnPooledThread {
        var handler: SudoProcessHandler? = null
        try {
          val dtrace = File(System.getProperty(DTRACE_PATH_PROPERTY) ?: "/usr/sbin/dtrace")
          if (!dtrace.canExecute()) throw AttachFailedException("DTrace is not found: $dtrace")
          val output = FileUtil.createTempFile("dtrace", ".out")
          handler = SudoProcessHandler(listOf(dtrace.path, "-q", "-p", "${target.pid}", "-n", script, "-o", output.path))
          if (handler.process.waitFor(minOf(ATTACH_CHECK_MS, timeoutMs.toLong()), TimeUnit.MILLISECONDS)) {
            throw AttachFailedException("DTrace failed to attach to ${target.pid}: ${handler.output}")
          }
          promise.setResult(create(handler, System.currentTimeMillis()))
        }
        catch (e: Exception) {
          handler?.process?.destroy()
          promise.setError(if (e is AttachFailedException) e else AttachFailedException(e.message ?: e.toString()))
        }
      }
      return promise
    }
  }
}
