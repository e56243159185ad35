/*
 * Shows a run widget for a profiled Java run: a start, stop or show-results button, an
 * elapsed-time badge and a live CPU and memory chart. The three widget parts share the
 * MyWidgetPart callbacks. updatePanel maps each ProfilerState to one of those callbacks on the
 * EDT, and a listener on the target process handler calls processTerminated when the process ends.
 * The mutable profilerProcess is shared state: start recording replaces it with a new session and
 * re-runs initProfilerProcess, and the timer reads it on every tick. Once the target process is
 * terminating, state changes are dropped and only the termination callback drives the parts.
 */
package com.intellij.profiler.ultimate.widget

import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.icons.AllIcons
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.colors.FontPreferences
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.commonProfilerMessage
import com.intellij.profiler.durationToCompactString
import com.intellij.profiler.actions.ImportProfilerResultAction
import com.intellij.profiler.api.AttachableTargetProcess
import com.intellij.profiler.api.Attached
import com.intellij.profiler.api.DataReady
import com.intellij.profiler.api.Disposed
import com.intellij.profiler.api.Inactive
import com.intellij.profiler.api.ParsingData
import com.intellij.profiler.api.ProfilerError
import com.intellij.profiler.api.ProfilerProcess
import com.intellij.profiler.api.ProfilerState
import com.intellij.profiler.api.ReadingData
import com.intellij.profiler.api.Terminated
import com.intellij.profiler.statistics.ProfilerUsageTriggerCollector
import com.intellij.profiler.statistics.SnapshotImportEventData
import com.intellij.profiler.statistics.SnapshotImportOrigin
import com.intellij.profiler.statistics.SnapshotImportSource
import com.intellij.profiler.ultimate.JavaLocalAttachProfilerProvider
import com.intellij.profiler.ultimate.JavaProfilerProcess
import com.intellij.ui.CardLayoutPanel
import com.intellij.ui.JBColor
import com.intellij.ui.components.JBPanelWithEmptyText
import com.intellij.util.concurrency.EdtExecutorService
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.components.BorderLayoutPanel
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Dimension
import java.awt.Font
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.time.Duration
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComponent

internal class JavaProfilerWidgetPanel(
  private val configuration: RunConfigurationBase<*>,
  initialProfilerProcess: JavaProfilerProcess<*>
) : JBPanelWithEmptyText(BorderLayout()), Disposable {
  /**
   * Replaced when start recording attaches a new session; only state changes of the process held
   * here reach updatePanel.
   */
  internal var profilerProcess: JavaProfilerProcess<*> = initialProfilerProcess

  /**
   * A lambda rather than a captured value, so that after a restart the timer measures the new
   * session's attach time.
   */
  private val timer = MyTimer(currentProcessProvider = { profilerProcess })
  private val controller = MyRecordingController()
  /**
   * Built once from the initial process; replacing profilerProcess does not rebuild the chart.
   */
  private val cpuAndMemoryPanel = MyCpuAndMemoryPanel(JavaProfilerWidgetLiveChart(profilerProcess))

  /**
   * Every broadcast loop visits the parts in this order: timer, controller, chart.
   */
  private val myParts: List<MyWidgetPart> = listOf(timer, controller, cpuAndMemoryPanel)

  /**
   * Volatile so the exit code written in the termination callback is visible to readers on other
   * threads; it stays -1 until that callback runs.
   */
  @Volatile
  internal var processExitCode = -1

  /**
   * Holds the controls and chart; it is added to this widget on Attached and removed, leaving only
   * the empty text, on Inactive.
   */
  private val panel: BorderLayoutPanel = BorderLayoutPanel().apply {
    border = JBUI.Borders.empty(16, 13, 10, 13)
    addToTop(
      BorderLayoutPanel().apply {
        addToLeft(controller.panel)
        addToCenter(timer)
      }
    )
    addToCenter(cpuAndMemoryPanel)

    // background fix
    UIUtil.forEachComponentInHierarchy(this) {
      // Only JComponents carry an opacity flag; clearing it lets the colour from getBackground
      // show through every child.
      if (it is JComponent) {
        it.isOpaque = false
      }
    }
  }

  /**
   * Evaluated at each call, so the widget takes the current theme background.
   */
  override fun getBackground(): Color {
    return JBColor.background()
  }

  init {
    // Sets a width floor of 400 and keeps the existing minimum height.
    minimumSize = Dimension(400, minimumSize.height)

    for (part in myParts) {
      // Parts become Disposer children, so disposing the widget stops the timer's schedule and
      // disposes the chart.
      Disposer.register(this, part)
    }

    initProfilerProcess(initialProfilerProcess)

    // The listener is attached to the initial process's handler only.
    val processHandler = initialProfilerProcess.targetProcessHandler
    processHandler.addProcessListener(object : ProcessAdapter() {
      override fun processTerminated(event: ProcessEvent) {
        processExitCode = event.exitCode
        // Parts are Swing components, so their termination callbacks run on the EDT.
        UIUtil.invokeLaterIfNeeded {
          for (part in myParts) {
            part.processTerminated()
          }
          revalidate()
          repaint()
        }

        // The listener removes itself, so termination is broadcast only once from here.
        processHandler.removeProcessListener(this)
      }
    })
  }

  /**
   * Shows the current state at once, then follows every later state change. This is called again
   * for each process created by "start recording"; an earlier process's changes are then ignored.
   */
  internal fun initProfilerProcess(profilerProcess: ProfilerProcess<*>) {
    // Renders the current state before subscribing, so a process already attached shows its
    // controls at once.
    updatePanel(profilerProcess.state)
    profilerProcess.addStateChangedListener { _, newState ->
      if (profilerProcess === this.profilerProcess) updatePanel(newState)
    }
  }

  /**
   * Example: Attached adds the controls, starts the timer's once-a-second refresh and the chart,
   * and shows the stop button; a later DataReady stops the timer and switches the button.
   */
  private fun updatePanel(newState: ProfilerState) {
    if (profilerProcess.targetProcessHandler.isProcessTerminating || profilerProcess.targetProcessHandler.isProcessTerminated) {
      // When process is terminated logging processes must be terminated externally via MyWidgetPart.processTerminated
      return
    }
    UIUtil.invokeLaterIfNeeded {
      when (newState) {
        Inactive -> {
          panel.isEnabled = false
          // Inactive replaces all content with a waiting message.
          emptyText.clear()
          emptyText.appendText(commonProfilerMessage("run.profiler.waiting"))
          removeAll()
        }
        Attached -> {
          panel.isEnabled = true
          // Re-adding the same component on a later Attached moves it rather than duplicating it,
          // because Swing removes a child from its old parent first.
          add(panel, BorderLayout.CENTER)
          for (part in myParts) {
            part.profilerAttached()
          }
        }
        // These states all mean recording has ended; the exact state is passed on so the
        // controller can react to DataReady.
        ReadingData, ParsingData, is DataReady, is ProfilerError -> {
          for (part in myParts) {
            part.profilerDetached(newState)
          }
        }
        // Disposed and Terminated are handled like the end of the target process.
        Disposed, Terminated -> {
          for (part in myParts) {
            part.processTerminated()
          }
        }
      }
      revalidate()
      repaint()
    }
  }

  /**
   * Parts are disposed through their Disposer registration in init, not here.
   */
  override fun dispose() {
    // Here come disposable resources that do not depend on running process
  }

  // parts of the widget

  private interface MyWidgetPart : Disposable {
    fun profilerAttached()
    /**
     * Receives the state that ended recording, so a part can distinguish results being ready from
     * an error.
     */
    fun profilerDetached(exactState: ProfilerState)

    // it is assumed that since that moment
    // - no new processes will be attached
    // - all process-dependent background tasks must be disposed
    fun processTerminated()
  }

  // panels

  private inner class MyRecordingController : MyWidgetPart {
    /**
     * Lazy, so each button is created only when its card is first shown.
     */
    private val stopRecordingShowResultsButton by lazy {
      val button = JButton()
      button.isOpaque = false
      button.text = commonProfilerMessage("run.profiler.stopRecordingAndShow")
      button.addActionListener {
        ProfilerUsageTriggerCollector.logRunWidgetInteraction(
          profilerProcess.project,
          ProfilerUsageTriggerCollector.RunWidgetActionFusDescriptor.WIDGET_STOP_RECORDING
        )
        // Set before stop so that the results open automatically once the state reaches DataReady.
        switchWindowOnDataReadyRequired = true
        profilerProcess.stop()
      }
      button
    }
    private val startRecordingButton by lazy {
      val button = JButton()
      button.isOpaque = false
      button.text = commonProfilerMessage("run.profiler.startRecording")
      button.addActionListener {
        ProfilerUsageTriggerCollector.logRunWidgetInteraction(
          profilerProcess.project,
          ProfilerUsageTriggerCollector.RunWidgetActionFusDescriptor.WIDGET_START_RECORDING
        )
        // Start recording is only offered for attachable targets (see profilerDetached), so any
        // other target breaks that rule.
        val targetProcess = profilerProcess.targetProcess
        @Suppress("FoldInitializerAndIfToElvis")
        if (targetProcess !is AttachableTargetProcess) {
          throw AssertionError("Trying to attach to the process that is considered non-attachable")
        }
        // Picks the profiler whose display name matches the one the previous session used.
        val attacher = JavaLocalAttachProfilerProvider
          .profilersFactory(targetProcess)
          .firstOrNull { it.profilerDisplayName == profilerProcess.profilerConfiguration.displayName }
        // If no such profiler is found, this logs a warning and the button does nothing.
        if (attacher == null) {
          LOG.warn("Could not find available profiler; perhaps it was removed after the process started? " +
                   "Previously used profiler: ${profilerProcess.profilerConfiguration.displayName}")
          return@addActionListener
        }
        // The new process is stored before initProfilerProcess, so the identity check in its
        // listener passes and state changes from the old session are dropped.
        attacher.attachProfilerSession(profilerProcess.project) { newProcess ->
          if (newProcess is JavaProfilerProcess<*>) {
            profilerProcess = newProcess
            initProfilerProcess(newProcess)
          }
        }
      }
      button
    }
    private val showResultsButton by lazy {
      val button = JButton()
      button.isOpaque = false
      button.text = commonProfilerMessage("run.profiler.showResults")
      button.addActionListener {
        ProfilerUsageTriggerCollector.logRunWidgetInteraction(
          profilerProcess.project,
          ProfilerUsageTriggerCollector.RunWidgetActionFusDescriptor.WIDGET_SHOW_RESULTS
        )
        showToolWindowContent()
      }
      button
    }

    /**
     * Each state is its own key, and create returns the lazily built button for that state.
     */
    val panel = object : CardLayoutPanel<MyControllerButtonStates, MyControllerButtonStates, JButton>() {
      override fun prepare(state: MyControllerButtonStates): MyControllerButtonStates {
        return state
      }

      override fun create(state: MyControllerButtonStates): JButton {
        return when (state) {
          MyControllerButtonStates.START_RECORDING -> {
            startRecordingButton
          }
          MyControllerButtonStates.STOP_RECORDING -> {
            stopRecordingShowResultsButton
          }
          MyControllerButtonStates.SHOW_RESULTS -> {
            showResultsButton
          }
        }
      }
    }

    /**
     * Armed only by the stop button and cleared once results are shown or the process ends.
     */
    var switchWindowOnDataReadyRequired = false

    override fun profilerAttached() {
      panel.select(MyControllerButtonStates.STOP_RECORDING, true)
    }

    /**
     * Attachable targets can be recorded again, so they get start recording; other targets can
     * only show results.
     */
    override fun profilerDetached(exactState: ProfilerState) {
      if (profilerProcess.targetProcess is AttachableTargetProcess) {
        panel.select(MyControllerButtonStates.START_RECORDING, true)
      }
      else {
        panel.select(MyControllerButtonStates.SHOW_RESULTS, true)
      }

      // Example: stop sets the flag; ReadingData and ParsingData leave it set; DataReady clears it
      // and opens the results.
      if (exactState is DataReady && switchWindowOnDataReadyRequired) {
        switchWindowOnDataReadyRequired = false
        showToolWindowContent()
      }
    }

    override fun processTerminated() {
      // Cleared so that a late DataReady does not pop up results after the process has ended.
      switchWindowOnDataReadyRequired = false
      panel.select(MyControllerButtonStates.SHOW_RESULTS, true)
    }

    /**
     * Selects and activates this process's tab in the Profiler tool window; without the window it
     * does nothing, and without the tab it re-imports the dump.
     */
    internal fun showToolWindowContent() {
      val project = configuration.project
      val toolWindow = ToolWindowManager.getInstance(project)
        .getToolWindow("Profiler") ?: return onCannotFindToolWindow()
      val content = ProfilerToolWindowManager.getInstance(project).findToolWindowContent(
        toolWindow, profilerProcess
      ) ?: return onCannotFindContent()
      toolWindow.contentManager.setSelectedContent(content)
      toolWindow.activate(null)
    }

    private fun onCannotFindToolWindow() {}

    private fun onCannotFindContent() {
      // Re-imports the dump written when the target finished, tagged as reopened from the widget.
      ImportProfilerResultAction.importProfilerDump(
        profilerProcess.project,
        profilerProcess.dumpFileWhenTargetProcessFinished,
        null,
        null,
        null,
        SnapshotImportEventData(SnapshotImportOrigin.REOPEN_FROM_WIDGET, SnapshotImportSource.External)
      )
    }

    override fun dispose() {}
  }

  private enum class MyControllerButtonStates {
    START_RECORDING, STOP_RECORDING, SHOW_RESULTS
  }

  private inner class MyCpuAndMemoryPanel(private val liveChart: JavaProfilerWidgetLiveChart)
    : JBPanelWithEmptyText(BorderLayout()), MyWidgetPart {

    init {
      border = JBUI.Borders.empty(0, 3)
      add(liveChart, BorderLayout.CENTER)
      // On a chart error the chart is removed and the whole widget is laid out again; the
      // handler's arguments are ignored.
      liveChart.setErrorHandler { _, _ ->
        remove(liveChart)
        this@JavaProfilerWidgetPanel.revalidate()
        this@JavaProfilerWidgetPanel.repaint()
      }
    }

    override fun profilerAttached() {
      // Each attach restarts the chart, so a second recording on the same target draws again.
      liveChart.restart(JavaProfilerWidgetLiveChart.ChartsTerminationStrategy.NONE)
    }

    override fun profilerDetached(exactState: ProfilerState) {}

    override fun processTerminated() {
      // Process end stops the chart with DISABLE rather than the NONE used on restart.
      liveChart.cancel(JavaProfilerWidgetLiveChart.ChartsTerminationStrategy.DISABLE)
    }

    override fun dispose() {
      // The chart is disposed together with this part.
      Disposer.dispose(liveChart)
    }
  }

  private class MyTimer(private val currentProcessProvider: () -> ProfilerProcess<*>) : BorderLayoutPanel(), MyWidgetPart {
    private var myTimeString = "00:00"
    /**
     * paintComponent reads the icon and foreground, so setActive or setInactive must have set them
     * before the first paint.
     */
    private lateinit var myIcon: Icon
    private lateinit var myForeground: Color
    /**
     * Handle of the once-a-second refresh; null whenever no recording is timed.
     */
    private var durationUpdater: ScheduledFuture<*>? = null

    override fun paintComponent(g: Graphics) {
      super.paintComponent(g)
      if (g is Graphics2D) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      }
      g.color = JavaProfilerWidgetColors.Timer.background
      g.font = FONT

      val time = myTimeString
      val icon = myIcon
      val fm = g.fontMetrics
      val timeWidth = fm.stringWidth(time)
      // Example: with a 16 px icon and 40 px text, the width is 6 + 16 + 7 + 40 + 6 = 75.
      val totalWidth = LEFT_RIGHT_BORDER + myIcon.iconWidth + ICON_TEXT_GAP + timeWidth + LEFT_RIGHT_BORDER
      val totalHeight = TIMER_HEIGHT

      // Centres the 24 px badge vertically; a height of 32 gives y = 4.
      val rectStartY = (height - TIMER_HEIGHT) / 2
      // Uses the top gap as the right margin: width 200 and height 32 give 196, so the badge
      // starts at x = 196 − 75 = 121.
      val componentWidth = width - rectStartY
      val rectStartX = componentWidth - totalWidth
      g.fillRoundRect(rectStartX, rectStartY, totalWidth, totalHeight, ARC_SIZE, ARC_SIZE)

      val iconStartX = componentWidth - totalWidth + LEFT_RIGHT_BORDER
      val iconStartY = (height - icon.iconHeight) / 2
      icon.paintIcon(this, g, iconStartX, iconStartY)
      g.color = myForeground
      val textStartX = (componentWidth - totalWidth + LEFT_RIGHT_BORDER) + myIcon.iconWidth + ICON_TEXT_GAP
      // Centres the text box vertically and offsets it by the ascent to reach the baseline.
      val textStartY = fm.ascent + (height - (fm.ascent + fm.descent)) / 2
      g.drawString(time, textStartX, textStartY)
    }

    override fun profilerAttached() {
      setActive()
      // Runs on the EDT executor, first at once and then one second after each run ends.
      durationUpdater = EdtExecutorService.getScheduledExecutorInstance().scheduleWithFixedDelay(this::updateProfilingDuration, 0, 1, TimeUnit.SECONDS)
    }

    override fun profilerDetached(exactState: ProfilerState) {
      doTerminate()
    }

    override fun processTerminated() {
      doTerminate()
    }

    private fun doTerminate() {
      durationUpdater?.cancel(true)
      durationUpdater = null
      // The last duration stays in myTimeString, so the badge keeps showing it, greyed out.
      setInactive()
    }

    override fun dispose() {
      doTerminate()
    }

    private fun updateProfilingDuration() {
      // Measures the time from the current process's attach time to now on each tick, then
      // repaints with the new text.
      val duration = Duration.ofMillis(System.currentTimeMillis() - currentProcessProvider().attachedTimestamp)
      myTimeString = durationToCompactString(duration)
      repaint()
    }

    private fun setInactive() {
      myIcon = AllIcons.Profiler.RecInactive
      myForeground = JavaProfilerWidgetColors.Timer.disabledForeground
    }

    private fun setActive() {
      myIcon = AllIcons.Profiler.Rec
      myForeground = JavaProfilerWidgetColors.Timer.foreground
    }

    companion object {
      private val FONT = Font("JetBrains Mono", Font.PLAIN, FontPreferences.DEFAULT_FONT_SIZE)
      private const val TIMER_HEIGHT = 24
      private const val LEFT_RIGHT_BORDER = 6
      private const val ICON_TEXT_GAP = 7
      private const val ARC_SIZE = 3
    }
  }

  companion object {
    /**
     * Used to warn when no matching profiler is found for start recording.
     */
    private val LOG = Logger.getInstance(JavaProfilerWidgetPanel::class.java)
  }
}
