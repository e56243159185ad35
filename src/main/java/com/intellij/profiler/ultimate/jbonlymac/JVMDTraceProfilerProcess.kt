/*
 * Profiles a JVM on macOS by running a DTrace CPU script while a native agent inside the target
 * logs JIT-compiled methods and threads to a temporary file. attach validates the target and
 * agent, then starts DTrace through attachBase and loads the agent pointed at a fresh log file.
 * When DTrace stops, onDTraceStopped tells the agent to shut down and parses the log on a pooled
 * thread into a future. postProcessData waits on that future, replaces unresolved native addresses
 * in the call tree with compiled Java methods, and maps native thread ids to parsed thread
 * records.
 */
package com.intellij.profiler.ultimate.jbonlymac

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.profiler.DummyCallTreeBuilder
import com.intellij.profiler.LineByLineParser
import com.intellij.profiler.parseHexLong
import com.intellij.profiler.api.AttachFailedException
import com.intellij.profiler.api.AttachableTargetProcess
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.api.CollapsedProfilerDumpWriter
import com.intellij.profiler.api.NewCallTreeOnlyProfilerData
import com.intellij.profiler.api.configurations.ProfilerConfigurationState
import com.intellij.profiler.dtrace.DTraceProfilerProcessBase
import com.intellij.profiler.dtrace.FullDumpParser
import com.intellij.profiler.dtrace.cpuProfilerScript
import com.intellij.profiler.model.JVMThread
import com.intellij.profiler.model.NativeThread
import com.intellij.profiler.model.ThreadInfo
import com.intellij.profiler.model.Transformation
import com.intellij.profiler.sudo.SudoProcessHandler
import com.intellij.profiler.ultimate.JavaCallStackElementRenderer
import com.intellij.profiler.ultimate.JavaTargetProcess
import com.intellij.profiler.ultimate.attachAgentUsingNativeJattach
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.profiler.ultimate.async.javaCollapsedDumpWriter
import com.intellij.profiler.ultimate.jbonlymac.configurations.JVMDTraceProfilerConfigurationState
import com.intellij.profiler.ultimate.model.JavaCachingStackElementReader
import com.intellij.profiler.ultimate.model.UnknownMemoryJavaCall
import java.io.File
import java.util.concurrent.Future
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises

/**
 * Created only by attach; jvmAgentPath is reused to send the agent its shutdown command, and
 * jitLogFilePath is the log read after DTrace stops.
 */
class JVMDTraceProfilerProcess private constructor(
  project: Project,
  targetProcess: AttachableTargetProcess,
  override val profilerConfiguration: ProfilerConfigurationState,
  attachedTimestamp: Long,
  dtraceProcessHandler: SudoProcessHandler,
  private val jvmAgentPath: String,
  private val jitLogFilePath: String
) : DTraceProfilerProcessBase(project, targetProcess, attachedTimestamp, dtraceProcessHandler) {

  /**
   * Written in onDTraceStopped and read in postProcessData, possibly on different threads; if it
   * is still null, postProcessData falls back to EventLogData.EMPTY.
   */
  @Volatile
  private var eventLogDataFuture: Future<EventLogData>? = null

  override val helpId = "procedures.profiler"

  /**
   * Dump lines pass through unchanged, and each frame string is resolved through the project's
   * caching Java element reader.
   */
  override fun createDumpParser(): FullDumpParser<BaseCallStackElement> {
    val cacheReader = JavaCachingStackElementReader.getInstance(project)
    return FullDumpParser(
      { line: String -> line },
      { frame: String -> cacheReader.read(frame) }
    )
  }

  override fun createProfilerData(builder: DummyCallTreeBuilder<BaseCallStackElement>): NewCallTreeOnlyProfilerData =
    NewCallTreeOnlyProfilerData(builder, JavaCallStackElementRenderer.INSTANCE)

  override fun createDumpWriter(data: NewCallTreeOnlyProfilerData): CollapsedProfilerDumpWriter =
    javaCollapsedDumpWriter(data.builder, targetProcess.fullName, attachedTimestamp)

  override fun onDTraceStopped() {
    // The shutdown request runs on its own pooled thread with a 5000 ms timeout; the log-reading
    // task below is started without waiting for it.
    ApplicationManager.getApplication().executeOnPooledThread {
      // tell the JIT logging agent to shut down
      attachAgentUsingNativeJattach(targetProcess.pid, jvmAgentPath, "shutdown", 5000)
    }
    // read compiled methods and threads from the JIT log in the background
    eventLogDataFuture = ApplicationManager.getApplication().executeOnPooledThread<EventLogData> {
      val reader = JavaCachingStackElementReader.getInstance(project)
      val threads = ArrayList<ThreadInfo>()
      val methods = ArrayList<MemoryRangeWithData<CompiledMethod>>()
      val parser = object : LineByLineParser() {
        var unloads = 0

        override fun consumeLine(line: String) {
          // A record looks like "<timestamp> <event> <data>", for example "123 thread: ..." gives
          // timeStamp "123", event "thread:" and data as the remainder; a line with no second
          // space makes substring throw.
          val timeStamp = line.substringBefore(' ')
          // A malformed line is logged and only that line is skipped, so one bad record does not
          // abort the whole log.
          try {
            val event = line.substring(timeStamp.length + 1).substringBefore(' ')
            val data = line.substring(timeStamp.length + 1 + event.length + 1)
            // Events other than the three listed are ignored.
            when (event) {
              "method_unload:" -> unloads++
              "thread:" -> threads.add(parseThread(data))
              "method_load:" -> methods.add(parseCompiledMethod(reader, data))
            }
          }
          catch (e: Exception) {
            LOG.info("while parsing `$line`", e)
          }
        }
      }
      // Reading goes through dumpReadIndicator, which is the same indicator postProcessData checks
      // for cancellation.
      parser.readLargeFile(File(jitLogFilePath), dumpReadIndicator)
      // The method ranges are wrapped in a storage that postProcessData queries by address.
      EventLogData(MemoryRangesStorage(methods, 500), threads)
    }
  }

  override fun postProcessData(builder: DummyCallTreeBuilder<BaseCallStackElement>): DummyCallTreeBuilder<BaseCallStackElement> {
    // Blocks until the log has been parsed; the cancellation check comes after the wait, so a
    // cancel during the wait stops the work before the tree is transformed.
    val (compiledMethods, threads) = eventLogDataFuture?.get() ?: EventLogData.EMPTY
    dumpReadIndicator.checkCanceled()
    val callsCounts = CallsMappingStatistics()
    builder.transformTreeElements { transformTreeElementsFunction(compiledMethods, it) }
    builder.renameThreads { renameThreadsFunction(threads, it) }
    // The percentage is out-of-range lookups over all lookups, so 5 of 200 logs 2.5%.
    LOG.info("Memory range storage: requests out of range: ${compiledMethods.outOfRangeRequests}," +
             " ${compiledMethods.outOfRangeRequests.toDouble() / compiledMethods.totalRequests * 100.0}% of all")
    return builder
  }

  companion object {
    /**
     * Setting this system property overrides where the JIT logging agent is loaded from.
     */
    private const val AGENT_PATH_PROPERTY = "idea.settings.profiler.agent.path"
    private const val BUNDLED_AGENT_PATH = "profiler/macosx/libperfmap.dylib"

    internal val staticLogger = Logger.getInstance(JVMDTraceProfilerProcess::class.java)

    /**
     * Holds both results of one log read; EMPTY stands in when no log was read.
     */
    private data class EventLogData(val compiledMethods: MemoryRangesStorage<CompiledMethod>,
                                    val threads: List<ThreadInfo>) {
      companion object {
        val EMPTY = EventLogData(MemoryRangesStorage.EMPTY, emptyList())
      }
    }

    /**
     * Attaches only with [JavaTargetProcess]
     */
    fun attach(
      targetProcess: JavaTargetProcess,
      configuration: JVMDTraceProfilerConfigurationState,
      timeoutInMilliseconds: Int,
      project: Project
    ): Promise<JVMDTraceProfilerProcess> {
      // The attach is refused with a rejected promise, before DTrace starts, unless the target
      // preserves frame pointers.
      if (!targetProcess.preserveFramePointer) {
        val cantAttachErrorMessage = profilerMessage("dtrace.exceptions.cant.attach")
        val cantAttachDetailsLinkMessage = profilerMessage("dtrace.exceptions.details.link")
        return Promises.rejectedPromise(object : AttachFailedException("$cantAttachErrorMessage\n$cantAttachDetailsLinkMessage") {})
      }
      // A missing agent also rejects the attach, and the message names the property that can point
      // to another agent file.
      val jitLoggerAgent = getNativeAgentFile()
      if (!jitLoggerAgent.exists()) {
        return Promises.rejectedPromise(AttachFailedException(profilerMessage("dtrace.exceptions.cant.find.agent", AGENT_PATH_PROPERTY)))
      }

      // The lambda runs after DTrace attaches and receives its process handler and attach
      // timestamp; the agent is then loaded with the temp log path as its argument.
      return attachBase(
        targetProcess,
        PerformInBackgroundOption.ALWAYS_BACKGROUND,
        /* script = */ cpuProfilerScript(configuration.settings),
        timeoutInMilliseconds,
        project
      ) { dtraceProcessHandler: SudoProcessHandler, attachedTimestamp: Long ->
        val jitLogFile = FileUtil.createTempFile("jit", ".log")
        attachAgentUsingNativeJattach(targetProcess.pid, jitLoggerAgent.absolutePath, jitLogFile.absolutePath, timeoutInMilliseconds)
        JVMDTraceProfilerProcess(project, targetProcess, configuration, attachedTimestamp, dtraceProcessHandler,
                                 jitLoggerAgent.absolutePath, jitLogFile.absolutePath)
      }
    }

    /**
     * Lookup order is the system property, then the source-tree path when running from sources,
     * then the bundled library path; existence is checked by attach, not here.
     */
    private fun getNativeAgentFile(): File {
      val nativeAgentPath = System.getProperty(AGENT_PATH_PROPERTY)
      if (nativeAgentPath != null) {
        staticLogger.info("read native agent path from system property: $nativeAgentPath")
        return File(nativeAgentPath)
      }
      if (PluginManagerCore.isRunningFromSources()) {
        return File(PathManager.getHomePath(), "plugins/profiler/ultimate/jvmti-agent/libperfmap.dylib")
      }
      val bundledAgentFile = File(PathManager.getLibPath(), BUNDLED_AGENT_PATH)
      staticLogger.info("use bundled native agent from $bundledAgentFile")
      return bundledAgentFile
    }

    /**
     * Data is "<id> <token> <type> <name>" where the second token is skipped; "7 12 java: main"
     * gives id "7", typeStartedAt 5, type "java:" and name "main". A native thread whose name
     * equals its id gets an empty name, and an unknown type throws, which consumeLine logs before
     * skipping the line.
     */
    private fun parseThread(data: String): ThreadInfo {
      val id = data.substringBefore(' ')
      val typeStartedAt = data.indexOf(' ', id.length + 1) + 1
      val type = data.substring(typeStartedAt).substringBefore(' ')
      val name = data.substring(typeStartedAt + type.length + 1)
      return when (type) {
        "java:" -> JVMThread(id, name)
        "native:" -> NativeThread(id, name.takeIf { it != id } ?: "")
        else -> throw IllegalArgumentException("Unknown thread type: '$type' in line: '$data'")
      }
    }

    /**
     * Only UnknownMemoryJavaCall frames are looked up: the hex address is matched against the
     * compiled method ranges, a miss keeps the frame, and a hit expands it into the method's full
     * call list (for a SingleMethod, just its outer call).
     */
    private fun transformTreeElementsFunction(
      compiledMethods: MemoryRangesStorage<CompiledMethod>,
      callStackElement: BaseCallStackElement
    ): Transformation<BaseCallStackElement> =
      when (callStackElement) {
        is UnknownMemoryJavaCall -> {
          val baseAddress = parseHexLong(callStackElement.address)
          val compiledMethod = compiledMethods.findBestReplace(baseAddress)
          when (compiledMethod) {
            null -> Transformation.Single(callStackElement)
            else -> Transformation.ListOf(compiledMethod.all)
          }
        }
        else -> Transformation.Single(callStackElement)
      }

    /**
     * findLast makes the latest record win when a native id appears more than once; ids absent
     * from the log become a NativeThread built from the id alone.
     */
    private fun renameThreadsFunction(
      threads: List<ThreadInfo>,
      oldName: String
    ): ThreadInfo =
      threads.findLast { it.nativeId == oldName } ?: NativeThread.fromId(oldName)
  }
}
