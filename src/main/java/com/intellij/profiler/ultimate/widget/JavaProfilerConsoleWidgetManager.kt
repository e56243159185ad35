/*
 * Project service that keeps, for each run configuration, the latest profiler process and console
 * widget, so the two can be joined whichever arrives first. wrapConsole builds a widget around a
 * console using any process already stored, and registerProfilerProcess stores the process and
 * hands it to an existing widget. Processes started externally get no widget. A binding is dropped
 * when its widget is disposed.
 */
package com.intellij.profiler.ultimate.widget

import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.execution.ui.ConsoleView
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.profiler.api.AttachableTargetProcess
import com.intellij.profiler.api.registerRunningProfilerProcess
import com.intellij.profiler.ultimate.JavaProfilerProcess
import com.intellij.profiler.ultimate.async.StartedExternallyProcess
import kotlin.jvm.JvmStatic

@Service
class JavaProfilerConsoleWidgetManager {

  private val myBindings = mutableMapOf<RunConfigurationBase<*>, MyProcessWidgetBinding>()

  /**
   * Wrap the [console] with the profiling support widget.
   */
  fun wrapConsole(configuration: RunConfigurationBase<*>, console: ConsoleView): ConsoleView? {
    val binding = myBindings.getOrPut(configuration) { MyProcessWidgetBinding() }
    // A stored process that was started externally blocks wrapping, and null is returned.
    if (binding.profilerProcess != null && !checkProcess(binding.profilerProcess!!)) {
      return null
    }
    // Replaces any earlier widget for this configuration.
    binding.widget = JavaConsoleWithProfilerWidget(console, configuration, binding.profilerProcess)
    return binding.widget
  }

  /**
   * Register the [profilerProcess] in the cache.
   *
   * @return true if the widget is available for the process.
   */
  fun registerProfilerProcess(configuration: RunConfigurationBase<*>, profilerProcess: JavaProfilerProcess<*>): Boolean {
    val binding = myBindings.getOrPut(configuration) { MyProcessWidgetBinding() }
    if (profilerProcess.targetProcess is AttachableTargetProcess) {
      registerRunningProfilerProcess(profilerProcess)
    }
    // The process is stored before the check, so a rejected process also makes later wrapConsole
    // calls for this configuration return null.
    binding.profilerProcess = profilerProcess
    if (!checkProcess(profilerProcess)) {
      return false
    }
    // If there is no widget yet, the process waits in the binding for the next wrapConsole call.
    binding.widget?.initProcess(profilerProcess)
    return true
  }

  fun findWidget(process: JavaProfilerProcess<*>): JavaConsoleWithProfilerWidget? {
    // Matches by identity and returns the first matching binding's widget, or null.
    return myBindings.values.find { it.profilerProcess === process }?.widget
  }

  fun removeConsole(console: JavaConsoleWithProfilerWidget) {
    // Drops the whole binding, stored process included, for every entry that holds this exact
    // widget.
    myBindings.entries.removeIf { console === it.value.widget }
  }

  private fun checkProcess(profilerProcess: JavaProfilerProcess<*>): Boolean {
    if (profilerProcess.targetProcess is StartedExternallyProcess) {
      LOG.info("Profiler widget for the external process is not available at the moment")
      return false
    }
    else {
      return true
    }
  }

  private class MyProcessWidgetBinding(var profilerProcess: JavaProfilerProcess<*>? = null,
                                       var widget: JavaConsoleWithProfilerWidget? = null)

  companion object {
    private val LOG = Logger.getInstance(JavaProfilerConsoleWidgetManager::class.java)

    @JvmStatic
    fun getInstance(project: Project): JavaProfilerConsoleWidgetManager {
      return project.service()
    }
  }
}
