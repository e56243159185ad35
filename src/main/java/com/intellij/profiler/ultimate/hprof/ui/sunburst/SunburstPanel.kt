/*
 * Shows a memory snapshot as a sunburst diagram. Beside it sits a list of the current center and
 * its largest children, with a breadcrumb trail below and a vertical toolbar on the left. Every
 * move sets `sunburst.center` and then refreshes the crumbs and usually the list. Moves made by
 * clicking the list, crumbs or diagram are also pushed onto `history`; Home, Back and Forward do
 * not push. `updateDiagram` runs the subclass's `doCalculate` on a pooled thread, then installs
 * the model on the EDT and reseeds the history. One shared listener links list hover to the
 * diagram highlight and handles drag panning and Ctrl+wheel zoom.
 */
package com.intellij.profiler.ultimate.hprof.ui.sunburst

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.profiler.commonProfilerMessage
import com.intellij.profiler.ui.sunburst.Sunburst
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.profiler.ultimate.hprof.api.MuiInstance
import com.intellij.profiler.ultimate.hprof.api.MuiSnapshot
import com.intellij.profiler.ultimate.hprof.api.MuiType
import com.intellij.ui.ComponentUtil
import com.intellij.ui.JBColor
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.PopupHandler
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.components.JBList
import com.intellij.ui.components.JBPanelWithEmptyText
import com.intellij.ui.components.Magnificator
import com.intellij.ui.components.ZoomableViewport
import com.intellij.ui.components.breadcrumbs.Breadcrumbs
import com.intellij.ui.hover.ListHoverListener
import com.intellij.util.animation.Animation
import com.intellij.util.animation.Easing
import com.intellij.util.animation.JBAnimator
import com.intellij.util.containers.JBIterable
import com.intellij.util.ui.EDT
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.NamedColorUtil
import com.intellij.util.ui.UIUtil
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Component
import java.awt.Cursor
import java.awt.Point
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import java.awt.event.MouseMotionListener
import java.awt.event.MouseWheelEvent
import java.awt.event.MouseWheelListener
import javax.swing.JList
import javax.swing.ScrollPaneConstants
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Subclasses only supply `doCalculate` and, optionally, `createPopupActions`. All wiring between
 * diagram, list, crumbs and toolbar lives here.
 */
abstract class SunburstPanel<T : MuiType, I : MuiInstance>(val project: Project) : JBPanelWithEmptyText(BorderLayout()) {
  internal val sunburst = Sunburst<SunburstPanelElement>()
  private val breadcrumbs: Breadcrumbs = SunburstPanelBreadcrumbs()
  private val list = JBList<SunburstPanelElement>()
  /**
   * Records the centers chosen by clicking the list, crumbs or diagram. Back and Forward read from
   * it without adding to it.
   */
  private val history = NavigationHistorySupport<SunburstPanelElement>()

  init {
    sunburst.thickness = DEFAULT_SIZE
    sunburst.background = JBColor { UIUtil.getEditorPaneBackground() }

    list.cellRenderer = SunburstElementRenderer()
    list.selectionModel = SunburstPanelSelectionModel()
    list.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        if (e.button != MouseEvent.BUTTON1) {
          return
        }
        // The row under the pointer comes from the hover listener, not the click point. Row 0 is
        // treated as the current center, so clicking it moves up to the center's parent. Any other
        // row moves into that element, unless its element has no parent, in which case the click
        // does nothing.
        val i = ListHoverListener.getHoveredIndex(list)
        val selected =
          if (i < 0 || i >= list.model.size) {
            null
          }
          else if (i == 0) {
            sunburst.center?.parent
          }
          else if (i > 0) {
            list.model.getElementAt(i)?.takeIf { it.parent != null }
          }
          else {
            null
          }
        // Recenters before rebuilding crumbs and list, so both are derived from the new center.
        if (selected != null) {
          sunburst.center = selected
          updateCrumbs(selected)
          updateList(selected)
          history.add(selected)
        }
      }
    })
    ListHoverListener.DEFAULT.addTo(list)

    val splitter = OnePixelSplitter(false)
    splitter.divider.isOpaque = false
    // The viewport wrapper is what Ctrl+wheel magnification looks up from the diagram.
    splitter.firstComponent = SunburstZoomableViewport(sunburst)
    val pane = ScrollPaneFactory.createScrollPane(list, true)
    pane.horizontalScrollBarPolicy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
    splitter.secondComponent = pane
    // The diagram gets 60% of the width and the list the rest.
    splitter.proportion = 0.6f
    add(splitter, BorderLayout.CENTER)

    // Crumbs are built from `SunburstPanelElement` chains in `updateCrumbs`, so the type check
    // only filters out anything else the breadcrumbs might report.
    breadcrumbs.onSelect { crumb, e ->
      if (crumb is SunburstPanelElement) {
        sunburst.center = crumb
        updateList(crumb)
        updateCrumbs(crumb)
        history.add(crumb)
      }
    }
    breadcrumbs.border = JBUI.Borders.customLineTop(NamedColorUtil.getBoundsColor())
    val scrollPane = ScrollPaneFactory.createScrollPane(breadcrumbs, true)
    scrollPane.verticalScrollBarPolicy = ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER
    scrollPane.horizontalScrollBar.isEnabled = false
    add(scrollPane, BorderLayout.SOUTH)

    // While the pointer is over a section, the list shows that section's children; leaving all
    // sections falls back to the center. So the list can briefly differ from the center.
    sunburst.onHover { section, _ ->
      updateList(section?.content ?: sunburst.center)
    }
    sunburst.onSelect { section, e ->
      val element = section.content
      // Clicking a non-center section recenters on it, and clicking the center moves up to its
      // parent. At the root the parent is null and the click is ignored.
      val target = if (sunburst.center !== element) element else element?.parent
      if (target != null) {
        sunburst.center = target
        updateCrumbs(target)
        e.consume()
        history.add(target)
      }
    }

    // Passing `false` builds a vertical toolbar. Setting `this` as target gives the actions this
    // panel as their context.
    val toolbar = ActionManager.getInstance().createActionToolbar("ProfilerSunburst", createActions(), false)
    toolbar.targetComponent = this
    toolbar.component.border = JBUI.Borders.customLine(NamedColorUtil.getBoundsColor(), 0, 0, 0, 1)
    add(toolbar.component, BorderLayout.WEST)

    // One listener instance serves list hover, diagram panning and wheel zoom. It is also stored
    // under the `Magnificator` key on the diagram.
    val listener = HoverPanZoomListener()
    listener.addTo(list)
    sunburst.addMouseListener(listener)
    sunburst.addMouseMotionListener(listener)
    sunburst.addMouseWheelListener(listener)
    sunburst.putClientProperty(Magnificator.CLIENT_PROPERTY_KEY, listener)

    // Maps the click coordinates to an element. If no element is found or the subclass returns no
    // actions, no menu is shown.
    class ElementPopupHandler(val producer: (x: Int, y: Int) -> SunburstPanelElement?) : PopupHandler() {
      override fun invokePopup(comp: Component, x: Int, y: Int) {
        val element = producer(x, y)
        if (element != null) {
          val actions = createPopupActions(element)
          if (actions.isNotEmpty()) {
            val menu = ActionManager.getInstance().createActionPopupMenu("SunburstPanel", DefaultActionGroup(actions))
            val contextMenu = menu.component
            contextMenu.show(comp, x, y)
          }
        }
      }
    }

    sunburst.addMouseListener(ElementPopupHandler { x, y ->
      val section = sunburst.findSection(x, y)
      section?.content
    })
    list.addMouseListener(ElementPopupHandler { x, y ->
      val i = list.locationToIndex(Point(x, y))
      if (i >= 0 && i < list.model.size) {
        val element = list.model.getElementAt(i)
        if (i != 0 && element.parent == null) null else element
      }
      else {
        null
      }
    })
  }

  /**
   * Builds the list from the element plus its direct children, sorted by size, largest first. The
   * sort is stable, so on equal sizes the element keeps its first place. Above 12 entries,
   * everything from index 11 on is folded into one "others" row. Example: 14 children give 15
   * entries; entries 11–14 are summed into "others", which is inserted at index 11, and the list
   * is cut to 12.
   */
  private fun updateList(element: SunburstPanelElement?) {
    if (element != null) {
      var elements: MutableList<SunburstPanelElement> = arrayListOf()
      elements.add(element)
      val model = sunburst.model
      val max = model.getChildCount(element)

      for (i in 0 until max) {
        val child = model.getChild(element, i)
        elements.add(child)
      }
      val comparator = compareBy(SunburstPanelElement::size).reversed()
      elements.sortWith(comparator)
      if (elements.size > 12) {
        val others = SunburstPanelElement(profilerMessage("hprof.sunburst.tree.others"))
        // everything from the last visible slot on is folded into "others"
        others.size = elements
          .subList(12 - 1, elements.size)
          .sumOf { it.size }
        elements.add(12 - 1, others)
        elements = elements.subList(0, 12)
      }
      list.model = JBList.createDefaultListModel(elements)
    }
    else {
      // A null element leaves the list empty.
      list.model = JBList.createDefaultListModel(*emptyArray<SunburstPanelElement>())
    }
  }

  private fun createActions(): DefaultActionGroup {
    val group = DefaultActionGroup()
    val animator = JBAnimator()
    // A quadratic ease-in-out curve shared by the restore and zoom animations. Input 0.25 maps to
    // 0.125, 0.5 to 0.5 and 0.75 to 0.875.
    val curve = Easing { x -> if (x < 0.5) 2 * x * x else 1 - (-2 * x + 2).pow(2) / 2 }

    group.add(object : DumbAwareAction(AllIcons.General.Reset) {
      override fun update(e: AnActionEvent) {
        val model = sunburst.model
        // Home is enabled only when a model root exists and is not already the center. Its label
        // names the root, or a fallback text when there is no root.
        e.presentation.isEnabled = model.root != null && model.root != sunburst.center
        e.presentation.text = profilerMessage("hprof.action.sunburst.history.home",
                                              sunburst.model.root?.shortName ?: profilerMessage(
                                                "hprof.object.view.na"))

      }

      override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.EDT
      }

      // Home does not add to `history`, so Back after Home returns relative to the last recorded
      // move.
      override fun actionPerformed(e: AnActionEvent) {
        val homeElement = sunburst.model.root
        if (homeElement != null) {
          sunburst.center = homeElement
          updateCrumbs(homeElement)
          updateList(homeElement)
        }
      }
    })

    group.add(object : DumbAwareAction(profilerMessage("hprof.action.sunburst.history.back"), null, AllIcons.Actions.Back) {
      override fun update(e: AnActionEvent) {
        e.presentation.isEnabled = history.hasPrev()
      }

      override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.EDT
      }

      override fun actionPerformed(e: AnActionEvent) {
        // A null result from `prev` leaves the view unchanged.
        val element = history.prev
        if (element != null) {
          sunburst.center = element
          updateCrumbs(element)
          updateList(element)
        }
      }
    })

    group.add(object : DumbAwareAction(profilerMessage("hprof.action.sunburst.history.forward"), null, AllIcons.Actions.Forward) {
      override fun update(e: AnActionEvent) {
        e.presentation.isEnabled = history.hasNext()
      }

      override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.EDT
      }

      override fun actionPerformed(e: AnActionEvent) {
        val element = history.next
        if (element != null) {
          sunburst.center = element
          updateCrumbs(element)
          updateList(element)
        }
      }
    })

    // Animates the pan offset back to (0,0) and the ring thickness back to `DEFAULT_SIZE` over 150
    // ms, using the eased progress. Example: from shift (40,-20) and thickness 30, eased progress
    // 0.5 gives shift (20,-10) and thickness 25.
    group.add(object : DumbAwareAction(profilerMessage("hprof.action.sunburst.restore"), null, AllIcons.General.ActualZoom) {
      private val zero = Point(0, 0)

      override fun actionPerformed(e: AnActionEvent) {
        val from = sunburst.shift()
        val startThickness = sunburst.thickness
        val animation = Animation { progress ->
          val cX = from.x * (1 - progress)
          val cY = from.y * (1 - progress)
          val cThickness = startThickness + progress * (DEFAULT_SIZE - startThickness)
          sunburst.thickness = cThickness
          sunburst.shift(cX.roundToInt(), cY.roundToInt())
        }.apply {
          setDuration(150)
          setEasing(curve)
          // Each frame rounds the shift to whole pixels, so a final explicit (0,0) leaves no
          // leftover offset when the animation expires.
          runWhenExpired {
            sunburst.shift(0, 0)
          }
        }
        animator.animate(animation)
      }

      override fun update(e: AnActionEvent) {
        // Enabled while the diagram is panned or its thickness differs from the default.
        e.presentation.isEnabled = zero != sunburst.shift() || sunburst.thickness != DEFAULT_SIZE
      }

      override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.EDT
      }
    })

    // Both zoom actions share the animator and easing curve with the restore action.
    group.add(ZoomInAction(animator, this, curve, commonProfilerMessage("ui.flamechart.actions.zoomIn"), AllIcons.General.ZoomIn))
    group.add(ZoomOutAction(animator, this, curve, commonProfilerMessage("ui.flamechart.actions.zoomOut"), AllIcons.General.ZoomOut))
    return group
  }

  private fun updateCrumbs(value: SunburstPanelElement) {
    EDT.assertIsEdt()
    // Walks the parent links from the value up to the root, then reverses them so the root comes
    // first. A > B > C yields crumbs A, B, C.
    breadcrumbs.setCrumbs(JBIterable.generate(value) { obj -> obj.parent }.reversed())
  }

  /**
   * The model is computed off the EDT; all Swing updates and the history reset run later on the
   * EDT. History is cleared and reseeded with the new center, so Back cannot return into a
   * previous snapshot.
   */
  fun updateDiagram(dump: MuiSnapshot<T, I>) {
    ApplicationManager.getApplication().executeOnPooledThread {
      val model = doCalculate(dump)
      ApplicationManager.getApplication().invokeLater {
        sunburst.model = model
        sunburst.repaint()
        updateCrumbs(sunburst.center)
        updateList(sunburst.center)
        history.clear()
        sunburst.center?.let {
          history.add(it)
        }
      }
    }
  }

  /**
   * Runs on a pooled thread, so implementations must not touch Swing components.
   */
  abstract fun doCalculate(dump: MuiSnapshot<T, I>): SunburstPanelModel

  /**
   * The default of an empty list means no context menu appears.
   */
  protected open fun createPopupActions(element: SunburstPanelElement): List<AnAction> {
    return emptyList()
  }

  private inner class HoverPanZoomListener : ListHoverListener(), MouseListener, MouseMotionListener, MouseWheelListener {
    private var startPoint: Point? = null

    /**
     * A negative index means the pointer left the rows. That clears the diagram highlight and
     * restores the default cursor.
     */
    override fun onHover(list: JList<*>, index: Int) {
      if (index < 0) {
        sunburst.setHovered(null)
        list.cursor = Cursor.getDefaultCursor()
      }
      else {
        val element = list.model.getElementAt(index)
        if (element is SunburstPanelElement) {
          sunburst.setHovered(sunburst.findSection(element))
          list.cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
        }
      }
      sunburst.repaint()
    }

    override fun mouseClicked(e: MouseEvent) {
    }

    override fun mousePressed(e: MouseEvent) {
      // Stores the press point plus the current shift, so dragging continues from the existing
      // pan. Example: press at (100,50) with shift (0,0), then drag to (110,50); the shift becomes
      // (-10,0).
      if (e.button == MouseEvent.BUTTON1) {
        val shift = sunburst.shift()
        startPoint = Point(e.x + shift.x, e.y + shift.y)
      }
    }

    override fun mouseReleased(e: MouseEvent) {
      // Clearing the start point ends panning. Drags that did not begin with a left-button press
      // do nothing.
      startPoint = null
    }

    override fun mouseEntered(e: MouseEvent) {
    }

    override fun mouseExited(e: MouseEvent) {
    }

    override fun mouseDragged(e: MouseEvent) {
      val pressed = startPoint
      if (pressed != null) {
        sunburst.shift(pressed.x - e.x, pressed.y - e.y)
        // The parent viewport is repainted because the diagram is drawn inside it.
        sunburst.parent?.repaint()
      }
    }

    override fun mouseMoved(e: MouseEvent) {
    }

    override fun mouseWheelMoved(e: MouseWheelEvent) {
      // Ctrl + wheel zooms the enclosing viewport
      if (!e.isShiftDown && e.unitsToScroll != 0 && e.isControlDown) {
        val factor = 0.1
        val viewport = ComponentUtil.findParentByCondition(sunburst) { it is ZoomableViewport } as? ZoomableViewport
        if (viewport != null) {
          viewport.magnificationStarted(e.point)
          viewport.magnificationFinished(if (e.unitsToScroll < 0) factor else -factor)
        }
      }
    }
  }

  companion object {
    /**
     * The ring thickness a fresh panel starts with and the restore action returns to.
     */
    const val DEFAULT_SIZE = 20.0

    /**
     * Lets callers supply the model computation as a lambda instead of subclassing. The lambda
     * then plays the role of `doCalculate`.
     */
    fun <T : MuiType, I : MuiInstance> withModel(
      project: Project,
      block: (MuiSnapshot<T, I>) -> SunburstPanelModel
    ): SunburstPanel<T, I> {
      return SunburstPanelWithModel(project, block)
    }

    /**
     * Names starting with "java", "sun.", "jdk." or a primitive array type get the built-in color;
     * everything else keeps the default. The "java" prefix has no dot, so "javax.swing.JList" also
     * counts as built-in. Each color is a light/dark theme pair.
     */
    fun getColor(name: String): Color {
      var color: Color = JBColor(16571797, 12558179)
      val builtIn: Color = JBColor(11196658, 8563912)
      if (name.startsWith("java")) {
        color = builtIn
      }
      else if (name.startsWith("sun.")) {
        color = builtIn
      }
      else if (name.startsWith("jdk.")) {
        color = builtIn
      }
      else if (name.startsWith("byte[]")
               || name.startsWith("short[]")
               || name.startsWith("int[]")
               || name.startsWith("long[]")
               || name.startsWith("float[]")
               || name.startsWith("double[]")
               || name.startsWith("boolean[]")
               || name.startsWith("char[]")) {
        color = builtIn
      }
      return color
    }
  }
}
