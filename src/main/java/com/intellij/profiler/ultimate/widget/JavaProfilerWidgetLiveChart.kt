package com.intellij.profiler.ultimate.widget

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.profiler.api.monitor.JavaProcessMonitor
import com.intellij.profiler.ultimate.JavaProfilerProcess
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.util.ui.UIUtil
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import javax.swing.JComponent
import javax.swing.SwingUtilities

/**
 * The target's CPU load and heap (used and committed), sampled each second while the chart runs and
 * drawn as two line charts over the last five minutes.
 */
class JavaProfilerWidgetLiveChart(private val process: JavaProfilerProcess<*>) : JComponent(), Disposable {
  enum class ChartsTerminationStrategy { NONE, DISABLE }

  private class Sample(val cpu: Double, val used: Long, val committed: Long)

  private val samples = ArrayDeque<Sample>()
  private var errorHandler: (String, Throwable?) -> Unit = { _, _ -> }
  private var sampling: Future<*>? = null
  private var disabled = false

  init {
    preferredSize = Dimension(400, 120)
  }

  /** [handler] is called on the EDT when sampling fails. */
  fun setErrorHandler(handler: (String, Throwable?) -> Unit) {
    errorHandler = handler
  }

  /** Starts sampling anew; what was sampled before stays on the chart. */
  fun restart(strategy: ChartsTerminationStrategy) {
    cancel(strategy)
    disabled = false
    val pid = process.targetProcess.pid
    sampling = ApplicationManager.getApplication().executeOnPooledThread {
      try {
        JavaProcessMonitor.connect(pid) { monitor ->
          while (!Thread.currentThread().isInterrupted) {
            val heap = monitor.memoryBean.heapMemoryUsage
            val sample = Sample(monitor.operatingSystemBean.processCpuLoad.coerceAtLeast(0.0), heap.used, heap.committed)
            synchronized(samples) {
              samples.addLast(sample)
              if (samples.size > MAX_SAMPLES) samples.removeFirst()
            }
            SwingUtilities.invokeLater { repaint() }
            Thread.sleep(1000)
          }
        }
      }
      catch (_: InterruptedException) {
      }
      catch (e: Exception) {
        // A target that is exiting closes its connection first: that ends the chart, it is no error.
        val exiting = ProcessHandle.of(pid.toLong()).map { runCatching { it.onExit().get(5, TimeUnit.SECONDS) }.isSuccess }.orElse(true)
        if (!exiting && !Thread.currentThread().isInterrupted) {
          UIUtil.invokeLaterIfNeeded { errorHandler(profilerMessage("widget.chart.error", pid, e.message ?: e.toString()), e) }
        }
      }
    }
  }

  /** Stops sampling; DISABLE also freezes the chart in grey. */
  fun cancel(strategy: ChartsTerminationStrategy) {
    sampling?.cancel(true)
    sampling = null
    if (strategy == ChartsTerminationStrategy.DISABLE) {
      disabled = true
      repaint()
    }
  }

  override fun dispose() = cancel(ChartsTerminationStrategy.NONE)

  override fun paintComponent(g: Graphics) {
    val data = synchronized(samples) { samples.toList() }
    val half = width / 2
    val last = data.lastOrNull()
    val maxHeap = data.maxOfOrNull { it.committed }?.coerceAtLeast(1) ?: 1
    paintChart(g, 0, half - GAP, profilerMessage("widget.chart.cpu", ((last?.cpu ?: 0.0) * 100).toInt()),
               listOf(CPU to data.map { it.cpu }))
    paintChart(g, half + GAP, width - half - GAP,
               profilerMessage("widget.chart.heap", (last?.used ?: 0) shr 20, (last?.committed ?: 0) shr 20),
               listOf(COMMITTED to data.map { it.committed.toDouble() / maxHeap }, USED to data.map { it.used.toDouble() / maxHeap }))
  }

  /** A title over a frame with one line per series; each value runs from 0 to 1, one sample per pixel step. */
  private fun paintChart(g: Graphics, x: Int, w: Int, title: String, series: List<Pair<Color, List<Double>>>) {
    val top = g.fontMetrics.height + 2
    val h = height - top - 1
    g.color = if (disabled) Color.GRAY else foreground
    g.drawString(title, x, g.fontMetrics.ascent)
    g.drawRect(x, top, w - 1, h)
    val step = w.toDouble() / MAX_SAMPLES
    for ((color, values) in series) {
      g.color = if (disabled) Color.LIGHT_GRAY else color
      val start = w - values.size * step
      for (i in 1 until values.size) {
        g.drawLine(x + (start + (i - 1) * step).toInt(), top + h - (values[i - 1] * h).toInt(),
                   x + (start + i * step).toInt(), top + h - (values[i] * h).toInt())
      }
    }
  }

  companion object {
    private const val MAX_SAMPLES = 300
    private const val GAP = 6
    private val CPU = Color(0x4A90D9)
    private val USED = Color(0x59A869)
    private val COMMITTED = Color(0xE0A030)
  }
}
