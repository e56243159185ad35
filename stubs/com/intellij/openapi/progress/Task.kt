// Stand-in for the host IDE's background task (outside code): runs on a pooled thread with a cancellable indicator shown while it runs.
package com.intellij.openapi.progress

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.BoxLayout
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JProgressBar
import javax.swing.Timer

abstract class Task(project: Project?, val title: String) {
  abstract fun run(indicator: ProgressIndicator)

  open fun onSuccess() {}
  open fun onCancel() {}
  open fun onThrowable(error: Throwable) = LOG.error(error)

  /** [run] on a pooled thread; then, on the event thread, [onSuccess], [onCancel] (cancelled or [ProcessCanceledException]) or [onThrowable]. */
  abstract class Backgroundable(project: Project?, title: String, val canBeCancelled: Boolean = true, option: PerformInBackgroundOption? = null) : Task(project, title) {
    fun queue() {
      val indicator = ProgressIndicatorBase().apply { text = title }
      val application = ApplicationManager.getApplication()
      var hide = {}
      application.invokeLater { hide = show(indicator) }
      application.executeOnPooledThread {
        val error = try { run(indicator); null } catch (e: Throwable) { e }
        application.invokeLater {
          hide()
          when {
            error is ProcessCanceledException || error == null && indicator.isCanceled -> onCancel()
            error != null -> onThrowable(error)
            else -> onSuccess()
          }
        }
      }
    }

    /** Shows a row for [indicator] until the returned function removes it; posted to the event thread before the end of the task, so it runs first. */
    private fun show(indicator: ProgressIndicatorBase): () -> Unit {
      val bar = JProgressBar(0, 1000)
      val label = JLabel(title)
      val row = JPanel(BorderLayout(4, 0)).apply {
        add(label, BorderLayout.WEST)
        add(bar)
        if (canBeCancelled) add(JButton("Cancel").apply { addActionListener { indicator.cancel() } }, BorderLayout.EAST)
      }
      val timer = Timer(100) {
        bar.isIndeterminate = indicator.isIndeterminate
        bar.value = (indicator.fraction * 1000).toInt()
        label.text = indicator.text ?: title
      }
      progressPanel.add(row)
      progressPanel.revalidate()
      timer.start()
      return { timer.stop(); progressPanel.remove(row); progressPanel.revalidate(); progressPanel.repaint() }
    }
  }

  companion object {
    private val LOG = Logger.getInstance(Task::class.java)

    /** The status strip: one row (title or text, bar, cancel button) per running task; the host puts it in its frame. */
    @JvmField
    val progressPanel = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
  }
}
