/*
 * Records one short flight recording of three threads, each busy for a different time, and opens
 * it as the profiler tool window would. It then checks the four tabs of the view: the call tree,
 * the timeline, the events and their error path. The companion's lazy recording and view are built
 * once, when a test first needs them, and every later test shares them. So state left by one test,
 * such as the timeline's CPU toggle or the tree selection, is seen by the next. All Swing access
 * goes through onEdt, and waitFor polls on the event thread until opening has produced a result.
 */
package com.intellij.profiler.ultimate.jfr.ui

import com.intellij.openapi.project.ProjectImpl
import com.intellij.profiler.DummyCallTreeBuilder
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.model.ThreadInfo
import com.intellij.profiler.ui.MainCallTreeDataComponent
import com.intellij.profiler.ui.threadview.UIVisibleThreadInfo
import com.intellij.profiler.ui.timeline.TimelinePanel
import com.intellij.profiler.ultimate.jfr.JfrFixture
import com.intellij.profiler.ultimate.jfr.events.JfrEventGroupUIView
import com.intellij.profiler.ultimate.jfr.jmc.EventTypeFolderNode
import com.intellij.profiler.ultimate.jfr.openJFRSnapshot
import com.intellij.profiler.ultimate.settings.all
import com.intellij.profiler.ultimate.settings.loggedMessages
import com.intellij.profiler.ultimate.settings.onEdt
import com.intellij.profiler.ultimate.settings.waitFor
import com.intellij.ui.table.TableView
import com.intellij.ui.treeStructure.Tree
import java.awt.Component
import java.awt.Container
import java.awt.event.MouseEvent
import java.io.File
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JScrollPane
import javax.swing.ListSelectionModel
import javax.swing.SwingUtilities
import javax.swing.tree.TreePath
import jdk.jfr.consumer.RecordingFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The view of a recording made here (three threads busy for different times), opened as the host opens a .jfr. */
class JFRDumpViewTest {
  /**
   * The project and its tool window live for the whole class, so tabs pile up across tests; tests
   * compare tab counts before and after an action instead of expecting fixed numbers.
   */
  companion object {
    private val project = ProjectImpl("jfr-view")
    private val toolWindow get() = ProfilerToolWindowManager.getInstance(project)

    val recording: File by lazy {
      // The lambda is pure CPU work, 200 folds of 501 multiply-adds each, so the threads show up
      // in execution samples; burner-1 gets the largest number, and the timeline test expects it
      // to come out busiest.
      JfrFixture.record("busy", "burner-1" to 1200L, "burner-2" to 100L, "spinner" to 300L) { LongArray(200) { i -> (0..500).fold(i.toLong()) { x, k -> x * 31 + k } } }
    }

    /** The tabs (title to content) of the view that opening [recording] adds to the tool window. */
    val view: Map<String, Component> by lazy {
      val before = onEdt { toolWindow.component.tabCount }
      openJFRSnapshot(project, recording)
      // takeIf gives null while the count is unchanged, which keeps waitFor polling; the tab may
      // appear only after openJFRSnapshot has returned.
      waitFor { toolWindow.component.tabCount.takeIf { it != before } }
      onEdt {
        // The new tab holds its own tabbed pane; associate keeps tab order, and the first test
        // compares the keys in that order.
        val tabs = (toolWindow.component.getComponentAt(before) as MainCallTreeDataComponent).tabs
        (0 until tabs.tabCount).associate { tabs.getTitleAt(it) to tabs.getComponentAt(it) }
      }
    }

    /** [action] on the event thread, with the view opened beforehand. */
    fun onEdt(view: Map<String, Component>, action: (Map<String, Component>) -> Unit) = onEdt { action(view) }
  }

  @Test
  fun `open shows a call tree per view with the threads and their frames`() = onEdt(view) { view ->
    assertEquals(listOf("CPU samples", "Memory Allocations", "Timeline", "Events"), view.keys.toList())
    // all searches the tab's whole component tree; single fails when the tab has no tree or more
    // than one.
    val tree = view.getValue("CPU samples").all<Tree>().single()
    // The root's children are the threads; the one named burner-1 is picked out.
    val burner = (0 until tree.model.getChildCount(tree.model.root)).map { tree.model.getChild(tree.model.root, it) as ThreadInfo }
      .single { it.name == "burner-1" }
    val path = TreePath(arrayOf(tree.model.root, burner))
    tree.expandPath(path)
    // Once the thread's path is expanded, the row right below it is the thread's first frame.
    val frameRow = tree.getRowForPath(path) + 1
    val frame = tree.getPathForRow(frameRow).lastPathComponent as DummyCallTreeBuilder.Node<*>
    assertTrue(frame.value > 0, "burner-1's first frame holds its samples")
    // Renders the frame as an unselected, collapsed, non-leaf row without focus, the way the tree
    // would paint it.
    val text = (tree.cellRenderer.getTreeCellRendererComponent(tree, frame, false, false, false, frameRow, false) as JLabel).text
    // The text must hold the frame's sample count followed by a percentage with one decimal, as in
    // "42 samples (12.5%)".
    assertTrue(Regex("${frame.value} samples \\(\\d+\\.\\d%\\)").containsMatchIn(text), text)
  }

  @Test
  fun `a file that is not a recording gives an error message`() {
    // The handler is added before opening, so a message logged right away is not missed.
    val messages = loggedMessages(ProfilerToolWindowManager::class.java.name)
    // The file has the .jfr extension but plain text content.
    val file = File.createTempFile("not-a-recording", ".jfr").apply { deleteOnExit(); writeText("plain text") }
    val before = onEdt { toolWindow.component.tabCount }
    openJFRSnapshot(project, file)
    // Polls until the first message arrives, for up to a minute.
    waitFor { messages.firstOrNull() }
    assertTrue(messages.single().startsWith("Cannot open ${file.name} as a flight recording"), messages.toString())
    // A failed open adds no tab.
    assertEquals(before, onEdt { toolWindow.component.tabCount })
  }

  @Test
  fun `timeline orders threads busiest first, hides a view toggled off, charts the CPU load and shows a sample's stack`() = onEdt(view) { view ->
    val tab = view.getValue("Timeline")
    @Suppress("UNCHECKED_CAST")
    val timeline = tab.all<TimelinePanel<*, *>>().single() as TimelinePanel<UIVisibleThreadInfo, JFRTimelineEvent>
    // The rows' keys come in display order.
    val names = timeline.model.rows.keys.map { it.threadInfo.name }
    // Other JVM threads also get rows, so only the three recorded threads are kept before their
    // order is compared.
    assertEquals(listOf("burner-1", "burner-2", "spinner"), names.filter { it == "spinner" || it.startsWith("burner") })
    assertEquals("burner-1", names.first())

    val cpuToggle = tab.all<JCheckBox>().single { it.text == JfrEventGroupUIView.CPU.groupName }
    // Turning the CPU group off removes its events from every row.
    cpuToggle.doClick()
    assertTrue(timeline.model.rows.values.flatten().none { it.group == JfrEventGroupUIView.CPU })
    // The second click turns the group back on for the steps below.
    cpuToggle.doClick()
    val burnerEvents = timeline.model.rows.values.first()
    assertTrue(burnerEvents.count { it.group == JfrEventGroupUIView.CPU } > 0)

    // The expected chart is read straight from the file: jvmUser of each jdk.CPULoad event, sorted
    // by start time.
    val loads = RecordingFile.readAllEvents(recording.toPath()).filter { it.eventType.name == "jdk.CPULoad" }
      .sortedBy { it.startTime }.map { it.getFloat("jvmUser") }
    assertEquals(loads, timeline.model.charts.single().points.map { it.y.toFloat() })

    // Without a size and a layout pass, every component is 0 by 0 and eventAt finds nothing.
    timeline.setSize(1200, 600)
    timeline.all<Container>().forEach { it.doLayout() }
    // The row area is the component inside a viewport that has mouse listeners.
    val rows = timeline.all<JComponent>().single { it.mouseListeners.isNotEmpty() && it.parent is javax.swing.JViewport }
    // Scans x from 0 along y = 10 for the first pixel over an event; first throws if there is
    // none.
    val x = (0 until rows.width).first { timeline.eventAt(it, 10) != null }
    val event = timeline.eventAt(x, 10)!!
    rows.dispatchEvent(MouseEvent(rows, MouseEvent.MOUSE_CLICKED, 0, 0, x, 10, 1, false, MouseEvent.BUTTON1))
    val frames = timeline.popupContent!!.all<JfrStackFramesList>().single().model
    // The popup lists the event's stack in reverse order.
    assertEquals(event.stack.asReversed(), (0 until frames.size).map(frames::getElementAt))
    // Checked so that the equality above is not passing on two empty lists.
    assertTrue(event.stack.isNotEmpty())
  }

  @Test
  fun `events tab lists the execution samples under their category, their fields and stack, and warns over the limit`() = onEdt(view) { view ->
    val tab = view.getValue("Events")
    val tree = tab.all<Tree>().single()
    val root = tree.model.root as EventTypeFolderNode
    // Walks down the event type tree: Java Virtual Machine, then Profiling, then the
    // jdk.ExecutionSample type.
    val jvm = root.children.single { (it as? EventTypeFolderNode)?.name == "Java Virtual Machine" } as EventTypeFolderNode
    val profiling = jvm.children.single { (it as? EventTypeFolderNode)?.name == "Profiling" } as EventTypeFolderNode
    val samples = profiling.children.filterIsInstance<EventTypeFolderNode.EventTypeNode>().single { it.type.identifier == "jdk.ExecutionSample" }
    // The count on the node must equal the count read straight from the file.
    val recorded = RecordingFile.readAllEvents(recording.toPath()).count { it.eventType.name == "jdk.ExecutionSample" }
    assertEquals(recorded.toLong(), samples.count)

    // Two tables are in the tab; the event list is the one in single-selection mode, and the rest
    // are the properties table.
    val (events, properties) = tab.all<TableView<*>>().partition { it.selectionMode == ListSelectionModel.SINGLE_SELECTION }
    // Selecting the type's path fills the event list.
    tree.selectionPath = TreePath(arrayOf(root, jvm, profiling, samples))
    assertEquals(recorded, events.single().rowCount)
    events.single().setRowSelectionInterval(0, 0)
    // Each property row is a pair whose first element is the field name.
    val fields = properties.single().model.items.map { (it as Pair<*, *>).first.toString() }
    assertTrue(fields.any { it.contains("Thread") }, fields.toString())
    assertTrue(tab.all<JfrStackFramesList>().single().model.size > 0)

    // The warning label is the first child of the container that holds the event list's scroll
    // pane.
    val warning = (SwingUtilities.getAncestorOfClass(JScrollPane::class.java, events.single()).parent as Container).getComponent(0) as JLabel
    assertTrue(!warning.isVisible)
    // A limit of 10 is below the number of recorded samples, so showing them must raise the
    // warning.
    System.setProperty("profiler.jfr.events.limit", "10")
    try {
      // The selection is cleared first, so setting the same path again is a change and reloads the
      // list.
      tree.clearSelection()
      tree.selectionPath = TreePath(arrayOf(root, jvm, profiling, samples))
      assertTrue(warning.isVisible)
    }
    finally {
      // Cleared in finally so the low limit never leaks into other tests.
      System.clearProperty("profiler.jfr.events.limit")
    }
  }
}
