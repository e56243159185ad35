/*
 * The constructor builds the toolbar and two charts, then starts sample on a pooled thread. That
 * thread appends one value per second to each of the three series under the panel's lock and
 * repaints. Painting copies the series under the same lock before drawing. dispose only sets a
 * flag, which the loop checks before each sample. An exception ends sampling and is kept in error.
 */
package com.intellij.profiler.ultimate.welcome

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ApplicationManager
import com.intellij.profiler.api.monitor.JavaProcessMonitor
import com.intellij.profiler.ultimate.JavaTargetProcess
import com.intellij.profiler.ultimate.welcome.actions.CaptureMemorySnapshot
import com.intellij.profiler.ultimate.welcome.actions.DumpThreads
import com.intellij.util.ui.components.BorderLayoutPanel
import java.awt.Color
import java.awt.Graphics
import java.awt.GridLayout
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * The CPU load and the heap used and committed of [process], sampled each second over one connection
 * until the panel is disposed; the toolbar dumps its threads or heap.
 */
class CpuAndMemoryPanel(private val process: JavaTargetProcess) : BorderLayoutPanel(), Disposable {
  /** The samples of the last five minutes: CPU percent, heap used and committed in MB. */
  val cpu = ArrayDeque<Double>()
  /**
   * This series and the two beside it are changed and read only while holding the panel's lock.
   */
  val used = ArrayDeque<Double>()
  val committed = ArrayDeque<Double>()
  /**
   * Volatile, so the sampling thread sees the flag set by dispose.
   */
  @Volatile private var disposed = false
  /**
   * Set on the sampling thread when connecting or sampling throws; no more samples follow.
   */
  @Volatile var error: Throwable? = null

  init {
    // Both actions are bound to this panel's process rather than to a selection.
    val actions = DefaultActionGroup(
      object : DumpThreads() {
        override fun getJavaProcess() = process
      },
      object : CaptureMemorySnapshot() {
        override val processId get() = process.pid
        override val applicationName get() = process.shortName
      })
    // The panel is the actions' target component, so they take their context from it.
    addToTop(ActionManager.getInstance().createActionToolbar("ProfilerHomeTabCharts", actions, true).also { it.targetComponent = this }.component)
    // Two rows: CPU on top, heap below.
    addToCenter(JPanel(GridLayout(2, 1)).apply {
      add(Chart("CPU %", Color(0x4A88C7), cpu))
      add(Chart("Heap MB (used, committed)", Color(0x59A869), used, committed))
    })
    // Runs on a pooled thread because the loop blocks, sleeping a second each turn.
    ApplicationManager.getApplication().executeOnPooledThread(::sample)
  }

  private fun sample() = try {
    JavaProcessMonitor.connect(process.pid) { monitor ->
      while (!disposed) {
        val heap = monitor.memoryBean.heapMemoryUsage
        // A negative reading becomes 0, and a fraction becomes a percent, so 0.25 gives 25.
        val load = monitor.operatingSystemBean.processCpuLoad.coerceAtLeast(0.0) * 100
        synchronized(this) {
          // Bytes are divided by 1e6 to give MB, so 512_000_000 becomes 512.0.
          listOf(cpu to load, used to heap.used / 1e6, committed to heap.committed / 1e6).forEach { (series, value) ->
            series.addLast(value)
            // Capped at 300 values; at one per second that is five minutes.
            if (series.size > 300) series.removeFirst()
          }
        }
        // Swing allows repaint from this background thread.
        repaint()
        // An interrupt while sleeping lands in the catch below and ends sampling.
        Thread.sleep(1000)
      }
    }
  }
  catch (e: Exception) {
    error = e
  }

  override fun dispose() {
    // The loop stops at its next check, up to one second later.
    disposed = true
  }

  private inner class Chart(private val title: String, private val color: Color, private vararg val series: ArrayDeque<Double>) : JComponent() {
    override fun paintComponent(g: Graphics) {
      g.color = Color.WHITE
      g.fillRect(0, 0, width, height)
      // The series are copied under the lock so the sampler cannot change them while they are
      // drawn.
      val values = synchronized(this@CpuAndMemoryPanel) { series.map { it.toList() } }
      // The scale is at least 1, so values all under 1, such as 0.3, are drawn against 1.0.
      val max = values.flatten().maxOrNull()?.coerceAtLeast(1.0) ?: 1.0
      // The width is split into 300 slots, one per possible sample.
      val step = width / 300.0
      values.forEachIndexed { i, points ->
        g.color = if (i == 0) color else color.brighter()
        points.zipWithNext().forEachIndexed { x, (a, b) ->
          g.drawLine((x * step).toInt(), y(a, max), ((x + 1) * step).toInt(), y(b, max))
        }
      }
      g.color = Color.DARK_GRAY
      // Shows each series' latest value to one decimal, or "-" when it is empty, for example "Heap
      // MB (used, committed): 512.0, 1024.0".
      g.drawString("$title: ${values.map { it.lastOrNull()?.let { v -> "%.1f".format(v) } ?: "-" }.joinToString(", ")}", 6, 16)
    }

    /**
     * Maps 0 to height - 4 and max to 20; with height 124, max gives 124 - 4 - 100 = 20.
     */
    private fun y(value: Double, max: Double) = height - 4 - ((height - 24) * value / max).toInt()
  }
}
