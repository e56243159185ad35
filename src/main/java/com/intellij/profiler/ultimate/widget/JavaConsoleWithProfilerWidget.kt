/*
 * Wraps a console, passing every ConsoleView call through to it, and can place a profiler panel
 * beside it in a splitter. Until a panel exists, getComponent returns the bare console; after that
 * it returns the splitter, which is built once, on first request. The console and every panel
 * created are registered as disposable children of this widget.
 */
package com.intellij.profiler.ultimate.widget

import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.execution.ui.ConsoleView
import com.intellij.openapi.util.Disposer
import com.intellij.profiler.ultimate.JavaProfilerProcess
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.components.JBPanelWithEmptyText
import javax.swing.JComponent

class JavaConsoleWithProfilerWidget(private val console: ConsoleView,
                                    val configuration: RunConfigurationBase<*>,
                                    profilerProcess: JavaProfilerProcess<*>?) : ConsoleView by console {

  /**
   * The splitter takes whatever panel is current when it is first built; later panels are swapped
   * in by initProcess. The key lets the splitter keep its proportion, which starts at one half.
   */
  private val myComponent: JComponent by lazy {
    OnePixelSplitter(PROPORTION_KEY, 0.5f).apply {
      firstComponent = console.component
      secondComponent = panel
    }
  }

  var panel: JBPanelWithEmptyText? = null
    private set

  init {
    profilerProcess?.let {
      panel = createPanel(profilerProcess)
    }
    Disposer.register(this, console)
  }

  override fun getComponent(): JComponent {
    val currentPanel = panel
    return if (currentPanel == null) {
      console.component
    }
    else {
      myComponent
    }
  }

  fun initProcess(profilerProcess: JavaProfilerProcess<*>) {
    // The panel's parent is a splitter only once the splitter has been built; otherwise the new
    // panel is picked up when it is built. The earlier panel is not disposed here.
    val splitter = panel?.parent as? OnePixelSplitter
    panel = createPanel(profilerProcess)
    // A splitter already built for an earlier panel shows the new one instead.
    splitter?.secondComponent = panel
  }

  private fun createPanel(profilerProcess: JavaProfilerProcess<*>): JavaProfilerWidgetPanel {
    val javaProfilerWidgetPanel = JavaProfilerWidgetPanel(configuration, profilerProcess)
    Disposer.register(this, javaProfilerWidgetPanel)
    return javaProfilerWidgetPanel
  }

  override fun dispose() {
    JavaProfilerConsoleWidgetManager.getInstance(configuration.project).removeConsole(this)
  }

  companion object {
    private const val PROPORTION_KEY = "UltimateProfiler.RunWidget.Splitter.Proportion"
  }
}
