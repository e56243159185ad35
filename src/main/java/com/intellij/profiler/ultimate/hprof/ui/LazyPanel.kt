/*
 * Shows a focusable hyperlink as a placeholder and, when it is clicked, when Enter is pressed on
 * it, or when autoload finds the panel attached to a parent, runs the loader in a background task
 * and then swaps the placeholder for the built component on the EDT. The panel's enabled state
 * serves as the busy flag: runLoader disables it, and it is re-enabled after a failure, a
 * cancellation or the swap. Progress indicators of running loads are tracked, so clear, dispose
 * and component replacement can cancel them. Disposable results are registered under this panel
 * and disposed when replaced or cleared.
 */
package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.profiler.ui.BACKGROUND
import com.intellij.ui.AncestorListenerAdapter
import com.intellij.ui.AnimatedIcon
import com.intellij.ui.DottedBorder
import com.intellij.ui.HyperlinkLabel
import com.intellij.ui.JBColor
import com.intellij.ui.components.panels.OpaquePanel
import com.intellij.util.ui.EDT
import com.intellij.util.ui.EmptyIcon
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.components.BorderLayoutPanel

import java.awt.GridBagLayout
import java.awt.event.FocusAdapter
import java.awt.event.FocusEvent
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent
import java.util.concurrent.CopyOnWriteArrayList

import javax.swing.JComponent
import javax.swing.event.AncestorEvent

/**
 * Юзается для отложенной загрузки сложных панелей которые очень нагружают EDT и на которые долго ждать
 */
open class LazyPanel<T : JComponent>(
  val project: Project?,
  val text: String,
  val isCancellable: Boolean = true,
  val isAutoloadEnable: Boolean = false,
  /**
   * Clear resources by [Disposer.dispose] for component that implements [Disposable]
   */
  val isRegisterDisposable: Boolean = true,
  val loader: (ProgressIndicator) -> T
) : BorderLayoutPanel(), Disposable {

  private var loaded = false

  // to load (without focus) when panel is added to a parent
  private val ancestorListener = object : AncestorListenerAdapter() {
    // The listener removes itself after the first attach, so re-parenting the panel later does not
    // start another load.
    override fun ancestorAdded(event: AncestorEvent?) {
      runLoader(false)
      removeAncestorListener(this)
    }
  }

  // disposes previous component on clear or when it is replaced
  private var component: T? = null
    set(value) {
      try {
        val old = field

        // Loads still in flight are cancelled before the old component is disposed, and the field
        // is assigned in finally so the new value is stored even if disposal throws.
        if (isRegisterDisposable && old !== value && old is Disposable) {
          running.forEach { it.cancel() }
          Disposer.dispose(old)
        }
      } finally {
        field = value
      }
    }

  /**
   * Background tasks add and remove indicators while the EDT iterates over them in clear, hence a
   * copy-on-write list.
   */
  private val running = CopyOnWriteArrayList<ProgressIndicator>()

  private val link: HyperlinkLabel

  init {
    background = BACKGROUND
    link = createHyperLink()

    addToCenter(wrapLink(link))

    if (isAutoloadEnable) {
      loadLaterIfNeeded()
    }
  }

  private fun loadLaterIfNeeded() {
    EDT.assertIsEdt()

    // With a parent present the load starts at once; otherwise the contains check keeps repeated
    // calls from registering the listener twice.
    if (parent != null) {
      runLoader(false)
    } else if (!ancestorListeners.contains(ancestorListener)) {
      addAncestorListener(ancestorListener)
    }
  }

  /**
   * Returns false only when runLoader refuses because the panel is disabled. A deferred load
   * returns true although nothing has started yet.
   */
  fun loadLater(focusAfter: Boolean = true): Boolean {
    return if (parent != null) {
      runLoader(focusAfter)
    } else {
      loadLaterIfNeeded()
      true
    }
  }

  private fun createHyperLink(): HyperlinkLabel {
    val label = HyperlinkLabel(text)
    label.icon = EmptyIcon.ICON_16
    label.isFocusable = true

    label.addFocusListener(object : FocusAdapter() {
      override fun focusLost(e: FocusEvent?) {
        label.border = null
      }
      override fun focusGained(e: FocusEvent?) {
        label.border = DottedBorder(JBColor.BLACK)
      }
    })
    label.addKeyListener(object : KeyAdapter() {
      override fun keyPressed(e: KeyEvent) {
        // doClick fires the hyperlink listener, so Enter behaves like a click and loads with focus
        // afterwards.
        if (e.keyCode == KeyEvent.VK_ENTER && label.hasFocus()) {
          label.doClick()
        }
      }
    })
    label.addHyperlinkListener { runLoader() }
    return label
  }

  private fun runLoader(focusAfter: Boolean = true): Boolean {
    // A second click during a load finds isEnabled false and returns false, so only one load runs
    // at a time.
    if (!isEnabled) return false

    isEnabled = false
    link.icon = AnimatedIcon.Default()

    object : Task.Backgroundable(project, text, isCancellable) {
      override fun run(indicator: ProgressIndicator) {
        val component = try {
          running += indicator

          val loadedComponent: T = loader(indicator)

          // A panel disposed while the loader ran takes the cancellation path, so the result is
          // never installed.
          if (Disposer.isDisposed(this@LazyPanel)) {
            throw ProcessCanceledException()
          }

          if (isRegisterDisposable && loadedComponent is Disposable) {
            Disposer.register(this@LazyPanel, loadedComponent)
          }

          loadedComponent
        } catch (e: Exception) {
          // Re-enabling on the EDT lets the user retry. Cancellation ends quietly, and any other
          // exception is rethrown to the task.
          UIUtil.invokeLaterIfNeeded { isEnabled = true }
          if (e is ProcessCanceledException) return
          throw e
        } finally {
          // Runs on success, cancellation and failure alike, so the spinner icon is always reset.
          running -= indicator

          loaded = true
          link.icon = EmptyIcon.ICON_16
        }

        UIUtil.invokeLaterIfNeeded {
          // Only the placeholder wrapper is expected here, since no other load could have run
          // meanwhile.
          assert(componentCount == 1)
          isEnabled = true

          removeAll()
          addToCenter(component)
          if (focusAfter) {
            this@LazyPanel.parent?.let { IdeFocusManager.findInstance().requestFocus(it, true) }
          }
          // Assigned last so that the setter disposes the previously shown component after the new
          // one is in place.
          this@LazyPanel.component = component
        }
      }
    }.queue()

    return true
  }

  private fun wrapLink(link: HyperlinkLabel): OpaquePanel {
    val panel = OpaquePanel(GridBagLayout())
    panel.add(link)
    return panel
  }

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)

    link.isEnabled = enabled
    // Re-enabling also replaces the spinner with the blank icon.
    if (enabled) {
      link.icon = EmptyIcon.ICON_16
    }
  }

  /**
   * The same link is reused, so after clearing the panel can be loaded again.
   */
  fun clear() {
    running.forEach { it.cancel() }
    removeAll()
    addToCenter(wrapLink(link))

    revalidate()
    repaint()

    component = null
  }

  override fun dispose() {
    clear()
  }

}
