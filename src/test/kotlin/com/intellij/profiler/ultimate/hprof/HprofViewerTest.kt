/*
 * Drives the heap dump viewer through HprofSnapshotOpener, using a fixture dump written by a child
 * JVM. open() runs once, waits for the single tool window tab, and keeps the class histogram and
 * the panel beside it for the later tests. Swing state is read and changed inside onEdt.
 * Background loading is awaited with waitFor, given blocks that return null until the awaited
 * state holds. Navigation and errors are checked through the messages that loggedMessages
 * collects.
 */
package com.intellij.profiler.ultimate.hprof

import com.intellij.openapi.project.ProjectImpl
import com.intellij.openapi.util.Disposer
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.ui.callusage.Percentage
import com.intellij.profiler.ui.sunburst.Sunburst
import com.intellij.profiler.ultimate.hprof.api.MuiField
import com.intellij.profiler.ultimate.hprof.api.MuiRecord
import com.intellij.profiler.ultimate.hprof.api.MuiType
import com.intellij.profiler.ultimate.hprof.impl.HprofObject
import com.intellij.profiler.ultimate.hprof.ui.ClassHistogramPanel
import com.intellij.profiler.ultimate.hprof.ui.LazyPanel
import com.intellij.profiler.ultimate.hprof.ui.MemoryViewTopLevelComponent
import com.intellij.profiler.ultimate.hprof.ui.MergedPathPanel
import com.intellij.profiler.ultimate.hprof.ui.ObjectViewPanel
import com.intellij.profiler.ultimate.hprof.ui.SummarySnapshotPanel
import com.intellij.profiler.ultimate.hprof.ui.sunburst.SunburstPanel
import com.intellij.profiler.ultimate.hprof.ui.sunburst.SunburstPanelElement
import com.intellij.profiler.ultimate.settings.all
import com.intellij.profiler.ultimate.settings.loggedMessages
import com.intellij.profiler.ultimate.settings.onEdt
import com.intellij.profiler.ultimate.settings.waitFor
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.treeStructure.Tree
import java.awt.Container
import java.awt.event.ActionEvent
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.io.File
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTabbedPane
import javax.swing.JTextPane
import javax.swing.JToolBar
import javax.swing.KeyStroke
import javax.swing.tree.TreePath
import kotlin.math.cos
import kotlin.math.sin
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/** The viewer's jobs, driven headless through the opener the host calls, on a dump that [HprofFixture] writes in a child JVM. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class HprofViewerTest {
  private val folder = Files.createTempDirectory("hprof-viewer-test")
  /**
   * Adding the test sources as a root lets navigation find HprofFixture.kt.
   */
  private val project = ProjectImpl("test").apply { sourceRoots += File("src/test/kotlin") }
  private val toolWindow = ProfilerToolWindowManager.getInstance(project).component
  private val log = loggedMessages()
  private lateinit var top: MemoryViewTopLevelComponent
  private lateinit var histogram: ClassHistogramPanel<*, *>
  private lateinit var right: Container

  /**
   * Counts hprof.index entries in the system temp folder, to tell whether opening a file left an
   * index behind.
   */
  private val indexFolders get() = File(System.getProperty("java.io.tmpdir")).list().orEmpty().count { it.startsWith("hprof.index") }

  private fun type(cls: Class<*>) = histogram.snapshot.getTypeByName(cls.name)!!

  @BeforeAll
  fun open() {
    val file = folder.resolve("fixture.hprof")
    writeFixtureDump(file)
    onEdt { HprofSnapshotOpener.open(project, file.toFile()) }
    // The tab is awaited rather than read at once, as the opener does not show it before
    // returning.
    top = waitFor { toolWindow.takeIf { it.tabCount == 1 }?.getComponentAt(0) as MemoryViewTopLevelComponent? }
    // The first inner tab splits into the class histogram on the left and the summary, sunburst
    // and lazy tabs on the right.
    val splitter = top.tabs.getComponentAt(0) as OnePixelSplitter
    histogram = splitter.firstComponent as ClassHistogramPanel<*, *>
    right = splitter.secondComponent!!
  }

  @AfterAll
  fun cleanUp() {
    Disposer.dispose(project)
    folder.toFile().deleteRecursively()
  }

  @Test
  fun `the opener shows a dump as a tab named after the file, and refuses another file without leaving an index`() {
    assertEquals("fixture.hprof", onEdt { toolWindow.getTitleAt(0) })
    assertEquals("Classes", onEdt { top.tabs.getTitleAt(0) })
    val bad = folder.resolve("bad.hprof").toFile().apply { writeText("not a heap dump") }
    val before = indexFolders
    onEdt { HprofSnapshotOpener.open(project, bad) }
    // The refusal is observed through the log, read under the log's lock.
    waitFor { synchronized(log) { log.firstOrNull { "Cannot open bad.hprof as a heap dump" in it } } }
    // The count is polled until it returns to its value before the open, meaning the index made
    // for the bad file is gone.
    waitFor { indexFolders.takeIf { it == before } }
    assertEquals(1, onEdt { toolWindow.tabCount })
  }

  @Test
  fun `histogram lists, sorts and filters the classes, and the summary shows the totals and threads`() {
    val table = histogram.table
    val marker = type(FixtureMarker::class.java)
    onEdt {
      assertEquals(histogram.snapshot.typeCount.toInt(), table.rowCount)
      val row = (0 until table.rowCount).first { table.getValueAt(it, 0) == marker }
      val count = table.getValueAt(row, 1) as Percentage
      assertEquals(123L, count.value)
      assertEquals(123.0 / histogram.snapshot.totalInstances, count.fraction, 1e-9)
      assertEquals(marker.totalSize, (table.getValueAt(row, 2) as Percentage).value)
      val sizes = (0 until table.rowCount).map { (table.getValueAt(it, 2) as Percentage).value }
      assertEquals(sizes.sortedDescending(), sizes)
      // Toggling the count column sorts counts largest first; toggling the name column then sorts
      // names A to Z.
      table.rowSorter.toggleSortOrder(1)
      val counts = (0 until table.rowCount).map { (table.getValueAt(it, 1) as Percentage).value }
      assertEquals(counts.sortedDescending(), counts)
      table.rowSorter.toggleSortOrder(0)
      val names = (0 until table.rowCount).map { (table.getValueAt(it, 0) as MuiType).name!! }
      assertEquals(names.sorted(), names)
      // Feeds one typed character to every key listener of the table, as typing would; this local
      // type shadows the class's type(Class) inside the block.
      fun type(c: Char) = table.keyListeners.forEach { it.keyTyped(KeyEvent(table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c)) }
      "FixtureMark".forEach(::type)
      // Typing FixtureMark leaves just the marker class and its array class.
      assertEquals(listOf(marker.name, marker.name + "[]"), (0 until table.rowCount).map { (table.getValueAt(it, 0) as MuiType).name })
      type('\u001b')
      assertEquals(histogram.snapshot.typeCount.toInt(), table.rowCount)
    }
    val summary = right.all<SummarySnapshotPanel<*, *>>().single().all<JTextPane>().single()
    // The summary fills in later, so its text is awaited until the worker thread appears.
    val text = waitFor { summary.text.takeIf { "fixture-worker" in it } }
    assertTrue("Bytes: %,d".format(histogram.snapshot.totalBytes) in text)
    assertTrue(Regex("\"fixture-worker\" tid=\\d+\\s[^\"]*CountDownLatch.await").containsMatchIn(text), text)
  }

  private fun openInstances(cls: Class<*>): ObjectViewPanel<*, *> {
    // Opening the object view adds a tab and selects it, so the new panel is the left side of the
    // selected tab.
    onEdt { @Suppress("UNCHECKED_CAST") (histogram as ClassHistogramPanel<MuiType, *>).openObjectView(type(cls)) }
    val panel = onEdt { (top.tabs.selectedComponent as OnePixelSplitter).firstComponent as ObjectViewPanel<*, *> }
    // Instances load in the background; the panel counts as ready once its count reaches the
    // class's instance count.
    waitFor { panel.takeIf { it.count() == type(cls).instanceCount } }
    return panel
  }

  /**
   * Builds the path from the root to the first top-level row that passes predicate; first throws
   * if none does.
   */
  private fun ObjectViewPanel<*, *>.row(predicate: (Any) -> Boolean): TreePath = onEdt {
    val root = tree.model.root
    TreePath(arrayOf(root, (0 until tree.model.getChildCount(root)).map { tree.model.getChild(root, it) }.first(predicate)))
  }

  private fun Tree.children(path: TreePath) = (0 until model.getChildCount(path.lastPathComponent)).map { model.getChild(path.lastPathComponent, it) }

  @Test
  fun `a class's instances open in a tab and expand to their fields and elements`() {
    val panel = openInstances(FixtureMarker::class.java)
    assertEquals("FixtureMarker", onEdt { top.tabs.getTitleAt(top.tabs.selectedIndex) })
    val first = panel.row { true }
    val fields = onEdt { panel.tree.children(first) }.associate { (it as MuiField).name to it.value }
    assertEquals(7, fields["a"])
    assertEquals(9L, fields["b"])
    val fixtureClass = onEdt { histogram.snapshot.getTypeByName(HprofFixture::class.java.name)!! }
    val statics = (histogram.snapshot.getInstanceById(fixtureClass.id) as MuiRecord)
    val array = (statics.getFieldValue("five") as HprofObject)
    // The path puts the five array straight under the root, and the model expands it to its five
    // marker elements.
    val elements = onEdt { panel.tree.children(TreePath(arrayOf(panel.tree.model.root, array))) }
    assertEquals(List(5) { type(FixtureMarker::class.java) }, elements.map { (it as HprofObject).type })
    val ints = statics.getFieldValue("ints") as HprofObject
    assertEquals(listOf(0, 3, 6), onEdt { panel.tree.children(TreePath(arrayOf(panel.tree.model.root, ints))) }.take(3).map { (it as MuiField).value })
  }

  @Test
  fun `the instance view's right side shows referrers, paths to roots and retained objects of the selection`() {
    val panel = openInstances(FixtureNode::class.java)
    val trees = onEdt { ((top.tabs.selectedComponent as OnePixelSplitter).secondComponent as JTabbedPane).all<Tree>() }
    val a = panel.row { (it as MuiRecord).getFieldValue("tag") == 2 }
    onEdt { panel.tree.selectionPath = a }
    // The right side's three trees are referrers, paths to roots and retained objects, in that
    // order. Each is awaited until its root has children.
    val (referrers, paths, retained) = trees.map { tree -> waitFor { tree.children(TreePath(tree.model.root)).takeIf { it.isNotEmpty() } } }
    // Node 2 is referred to only by node 1, the chain head. Its retained list shows node 3 alone,
    // its direct child in the dominator tree.
    assertEquals(listOf(1), referrers.map { (it as MuiRecord).getFieldValue("tag") })
    assertEquals(listOf(3), retained.map { (it as MuiRecord).getFieldValue("tag") })
    // The paths tree has one top entry, which expands to node 1 on the way toward the root.
    val fromA = onEdt { trees[1].children(TreePath(arrayOf(trees[1].model.root, paths.single()))) }
    assertEquals(1, (fromA.single() as MuiRecord).getFieldValue("tag"))
  }

  private fun <C : JComponent> lazyTab(title: String): C {
    val tabs = right.all<JTabbedPane>().first()
    val lazy = onEdt { tabs.getComponentAt(tabs.indexOfTab(title)) as LazyPanel<*> }
    onEdt { lazy.loadLater(false) }
    // Waits until the lazy panel holds a single component that is not a JComponent, or contains an
    // ObjectViewPanel, or is a MergedPathPanel. It returns that component cast to the caller's
    // type.
    @Suppress("UNCHECKED_CAST") return waitFor { lazy.components.singleOrNull()?.takeIf { it !is JComponent || it.all<ObjectViewPanel<*, *>>().isNotEmpty() || it is MergedPathPanel<*, *> } as C? }
  }

  @Test
  fun `a lazy tab loads once for two quick clicks, and again after a failed load`() {
    val calls = AtomicInteger()
    // The loader fails on its first call and returns a label after that; adding the panel to a
    // JPanel gives it a parent.
    val lazy = onEdt { LazyPanel(project, "load") { if (calls.incrementAndGet() == 1) error("read failed") else JLabel("loaded") }.also { JPanel().add(it) } }
    // Two requests in a row must start only one load, as the call count below shows.
    onEdt { lazy.loadLater(false); lazy.loadLater(false) }
    waitFor { lazy.takeIf { it.isEnabled } }
    assertEquals(1, calls.get())
    onEdt { lazy.loadLater(false) }
    assertEquals("loaded", waitFor { (lazy.components.singleOrNull() as? JLabel)?.text })
  }

  @Test
  fun `biggest objects are computed on request, largest retained size first`() {
    val panel = lazyTab<ObjectViewPanel<*, *>>("Biggest Objects")
    val sizes = onEdt { panel.elements().asSequence().filterIsInstance<HprofObject>().map { it.retainedSize!! }.toList() }
    assertTrue(sizes.size > 10)
    assertEquals(sizes.sortedDescending(), sizes)
    assertTrue(sizes.first() >= type(FixtureNode::class.java).totalSize)
  }

  @Test
  fun `GC roots are grouped by class, each with its reason`() {
    val panel = lazyTab<ObjectViewPanel<*, *>>("GC Roots")
    val thread = panel.row { (it as MuiType).name == FixtureWorker::class.java.name }
    val worker = onEdt { panel.tree.children(thread) }.single() as HprofObject
    assertEquals("Thread object", histogram.snapshot.getRootReason(worker.id))
  }

  @Test
  fun `merged paths group the selected class's instances by their dominators`() {
    onEdt {
      val table = histogram.table
      val row = (0 until table.rowCount).first { table.getValueAt(it, 0) == type(FixtureMarker::class.java) }
      table.setRowSelectionInterval(row, row)
    }
    val merged = lazyTab<MergedPathPanel<*, *>>("Merged Paths")
    val rows = onEdt { (0 until merged.tree.rowCount).map { merged.tree.getPathForRow(it).path.drop(1).map(Any::toString) } }
    assertEquals(listOf("${FixtureMarker::class.java.name} (123)"), rows.firstOrNull())
    val groups = rows.drop(1).map { it.drop(1).single() }
    // The markers array holds all 123 markers, but markers[0..4] are also held by five. So 123 − 5
    // = 118 group under the markers array, and the other five fall into other groups.
    assertTrue(groups.first().startsWith("${FixtureMarker::class.java.name}[] (118)"), groups.toString())
    assertEquals(123, groups.sumOf { Regex("\\((\\d+)\\)$").find(it)!!.groupValues[1].toInt() })
  }

  @Test
  fun `the packages sunburst is proportional, names the hovered section, zooms into a click and follows its history`() {
    val panel = right.all<SunburstPanel<*, *>>().single()
    val sunburst = panel.all<Sunburst<SunburstPanelElement>>().single()
    val root = waitFor { sunburst.model?.root }
    assertEquals(histogram.snapshot.totalBytes, root.size)
    val (big, next) = root.children
    onEdt { sunburst.setSize(400, 400) }
    // Returns the screen point at fraction of a full turn, counted counterclockwise from straight
    // up, in the middle of ring ring. For example, fraction 0.25 on ring 1 lands 1.5 thicknesses
    // left of the centre at (200, 200).
    fun at(fraction: Double, ring: Int): Pair<Int, Int> {
      val angle = Math.toRadians(90 + 360 * fraction)
      val r = (ring + 0.5) * sunburst.thickness
      return Pair((200 + r * cos(angle)).toInt(), (200 - r * sin(angle)).toInt())
    }
    val share = big.size.toDouble() / root.size
    // Points just before and just after big's share land in big and next, so sections start at the
    // top and run counterclockwise in child order.
    assertEquals(big, onEdt { at(share - 0.01, 1).let { (x, y) -> sunburst.findSection(x, y)!!.content } })
    assertEquals(next, onEdt { at(share + 0.01, 1).let { (x, y) -> sunburst.findSection(x, y)!!.content } })
    val (x, y) = at(share / 2, 1)
    val list = panel.all<javax.swing.JList<SunburstPanelElement>>().single()
    // Hovering over the middle of big puts it first in the list beside the sunburst.
    onEdt { sunburst.dispatchEvent(MouseEvent(sunburst, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false)) }
    assertEquals(big, onEdt { list.model.getElementAt(0) })
    onEdt { sunburst.dispatchEvent(MouseEvent(sunburst, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)) }
    assertEquals(big, onEdt { sunburst.center })
    val buttons = onEdt { panel.all<JToolBar>().single().components.filterIsInstance<JButton>() }
    // The toolbar buttons are taken by position.
    val (home, back, forward, _, zoomIn, zoomOut) = buttons
    fun click(button: JButton) = waitFor { button.takeIf { it.isEnabled } }.let { onEdt { it.doClick() } }
    click(back)
    assertEquals(root, onEdt { sunburst.center })
    click(forward)
    assertEquals(big, onEdt { sunburst.center })
    click(home)
    assertEquals(root, onEdt { sunburst.center })
    click(zoomIn)
    // One zoom step scales the ring thickness by 1.25, and zooming out returns it to the default.
    waitFor { sunburst.thickness.takeIf { it == SunburstPanel.DEFAULT_SIZE * 1.25 } }
    click(zoomOut)
    waitFor { sunburst.thickness.takeIf { it == SunburstPanel.DEFAULT_SIZE } }
    onEdt { sunburst.thickness = SunburstPanel.DEFAULT_SIZE * 8 }
    waitFor { zoomIn.takeUnless { it.isEnabled } }
  }

  /**
   * Kotlin's List supplies only component1 to component5, so six-way destructuring of the buttons
   * needs this.
   */
  private operator fun <T> List<T>.component6() = this[5]

  @Test
  fun `tree actions open an instance in a new tab and go to the declaration of its class and field`() {
    val panel = openInstances(FixtureMarker::class.java)
    val first = panel.row { true }
    // Runs the action the tree binds to key, pressed with no modifiers while focused, as pressing
    // the key would.
    fun press(tree: Tree, key: Int) = onEdt {
      tree.actionMap.get(tree.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(key, 0))).actionPerformed(ActionEvent(tree, 0, ""))
    }
    val tabs = onEdt { top.tabs.tabCount }
    onEdt { panel.tree.selectionPath = first }
    press(panel.tree, KeyEvent.VK_ENTER)
    assertEquals(tabs + 1, onEdt { top.tabs.tabCount })
    val opened = onEdt { (top.tabs.selectedComponent as OnePixelSplitter).firstComponent as ObjectViewPanel<*, *> }
    assertEquals(listOf(first.lastPathComponent), onEdt { opened.elements().asSequence().toList() })

    val source = File("src/test/kotlin/com/intellij/profiler/ultimate/hprof/HprofFixture.kt".replace('/', File.separatorChar))
    // indexOfFirst counts from 0, so adding 1 gives the line number that the navigation message
    // uses.
    val classLine = source.readLines().indexOfFirst { it.startsWith("class FixtureMarker") } + 1
    press(panel.tree, KeyEvent.VK_F4)
    waitFor { synchronized(log) { log.firstOrNull { it == "navigate to ${source.path}:$classLine" } } }
    val field = onEdt { panel.tree.children(first) }.first { (it as MuiField).name == "b" }
    onEdt { panel.tree.selectionPath = first.pathByAddingChild(field) }
    // Both F4 presses log the same message, so the log is cleared first to make the second wait
    // depend on the second press.
    synchronized(log) { log.clear() }
    press(panel.tree, KeyEvent.VK_F4)
    // F4 on field b also navigates to the class line, since b is declared in FixtureMarker's
    // constructor on that line.
    waitFor { synchronized(log) { log.lastOrNull { it.startsWith("navigate to ") }?.takeIf { it == "navigate to ${source.path}:$classLine" } } }
  }
}
