/*
 * Shows heap elements as a lazily expanded tree. As a tab of MemoryViewTopLevelComponent, it pairs
 * that tree with detail trees for the selected instance. The top-level rows are the accumulated
 * results plus an optional clickable link row. Every change to them rebuilds the model's roots and
 * reloads it, which drops the cached children. Selecting an instance queues a background task that
 * computes referrers, shortest paths and retained objects, and swaps them into the detail models
 * when it finishes. The rows of every tree are rendered through describe.
 */
package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.profiler.ultimate.hprof.api.MuiArray
import com.intellij.profiler.ultimate.hprof.api.MuiElement
import com.intellij.profiler.ultimate.hprof.api.MuiField
import com.intellij.profiler.ultimate.hprof.api.MuiInstance
import com.intellij.profiler.ultimate.hprof.api.MuiRecord
import com.intellij.profiler.ultimate.hprof.api.MuiSnapshot
import com.intellij.profiler.ultimate.hprof.api.MuiStub
import com.intellij.profiler.ultimate.hprof.api.MuiTree
import com.intellij.profiler.ultimate.hprof.api.MuiType
import com.intellij.profiler.ultimate.hprof.api.MuiTypes
import com.intellij.profiler.ultimate.hprof.api.visitors.CollectMuiVisitor
import com.intellij.profiler.ultimate.hprof.comparators.MuiComparators
import com.intellij.profiler.ultimate.hprof.impl.HprofObject
import com.intellij.profiler.ultimate.hprof.impl.loadElements
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.components.JBPanelWithEmptyText
import com.intellij.ui.treeStructure.Tree
import java.awt.BorderLayout
import java.awt.Component
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JTabbedPane
import javax.swing.JTree
import javax.swing.tree.DefaultTreeCellRenderer

/**
 * A tree of heap elements: a type expands to [childrenOf], an instance to its fields, array elements or values. As a tab,
 * its right side shows the selected instance's referrers, its shortest paths to GC roots and the objects it retains.
 */
class ObjectViewPanel<T : MuiType, I : MuiInstance>(
  val project: Project,
  private val view: MemoryViewTopLevelComponent,
  private val name: String,
  elements: List<Any>,
  private val snapshot: MuiSnapshot<T, I>,
  private val childrenOf: ((MuiType) -> List<Any>?)? = null
) : JBPanelWithEmptyText(BorderLayout()), MemoryViewComponentTab, Disposable {
  private val results = ArrayList<Any>()
  private var trailingLink: TrailingLink? = null
  /**
   * The model calls back into isLeaf and children, so nothing below the top rows is loaded until a
   * row is expanded.
   */
  private val model = MuiTreeModel(::isLeaf, ::children)
  val tree = heapTree(model, snapshot)
  private val scrollPane = ScrollPaneFactory.createScrollPane(tree)

  /**
   * A row placed after the results. The renderer shows its toString because describe falls back to
   * toString for unknown values, and Swing renders a string starting with <html> as HTML.
   */
  private class TrailingLink(val text: String, val onClick: () -> Unit) {
    override fun toString() = "<html><u><font color='#2864c8'>$text</font></u></html>"
  }

  init {
    // The lambda turns a selected path into the node that the actions work on.
    tree.installActions(view, snapshot) { it?.lastPathComponent }
    // Clicks on rows other than the link do nothing here, because the safe cast yields null.
    tree.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        (tree.getPathForLocation(e.x, e.y)?.lastPathComponent as? TrailingLink)?.onClick?.invoke()
      }
    })
    add(scrollPane)
    // Fills the model with the initial elements through the same path that later additions use.
    addResults(elements)
  }

  fun addResults(results: List<Any>) {
    // New results are appended after the earlier ones; update keeps the link row last.
    this.results.addAll(results)
    update()
  }

  /** The number of top-level rows, the trailing link aside. */
  fun count() = results.size

  fun elements(): Iterator<Any?> = results.iterator()

  fun addTrailingLink(text: String, onClick: () -> Unit) {
    trailingLink = TrailingLink(text, onClick)
    update()
  }

  fun removeTrailingLink() {
    trailingLink = null
    update()
  }

  /**
   * Rebuilds the roots from scratch, results first and link last, so the link is always the bottom
   * row.
   */
  private fun update() {
    model.roots.clear()
    model.roots.addAll(results)
    trailingLink?.let { model.roots += it }
    // Also clears the model's cached children, so every node's children are fetched again when
    // next expanded.
    model.reload()
    // The scroll pane is hidden only when there are no rows at all, the link row included.
    scrollPane.isVisible = model.roots.isNotEmpty()
    revalidate()
    repaint()
  }

  /**
   * A field holding an instance expands to that instance's own children, so its contents appear
   * directly under the field row; a type without childrenOf has none.
   */
  private fun children(node: Any): List<Any> = when (node) {
    is MuiType -> childrenOf?.invoke(node).orEmpty()
    is MuiField -> (node.value as? MuiInstance)?.let(::children).orEmpty()
    is HprofObject -> node.snapshot.loadElements(node).toList()
    else -> emptyList()
  }

  /**
   * Must agree with children: a type is a leaf only without childrenOf, records with no fields and
   * empty arrays are leaves, and so are fields holding non-instance values.
   */
  private fun isLeaf(node: Any): Boolean = when (node) {
    is MuiType -> childrenOf == null
    is MuiField -> (node.value as? MuiInstance)?.let(::isLeaf) ?: true
    is MuiRecord -> node.fieldCount == 0
    is MuiArray -> node.valueCount == 0
    else -> true
  }

  override fun getTabName() = name

  override fun createCenterComponent(): JComponent = this

  /** Three trees that follow the selected instance, filled in the background. */
  override fun createRightComponent(): JComponent {
    // Shared by the paths tree's children lambda and onSuccess; it stays null until the first
    // selection's task succeeds, so the paths tree has no children before then.
    var toRoots: MuiTree<I>? = null
    // Expanding a referrer queries its own referrers on demand, capped at LIMIT and without a
    // progress indicator.
    val referrers = detailTree(true) { snapshot.getReverseReferences((it as MuiInstance).id, LIMIT, null).toList() }
    val paths = detailTree(true) { toRoots?.getChildren(it as MuiElement).orEmpty() }
    // The retained tree is not reversed: each node's children are the objects it dominates
    // directly.
    val retained = detailTree(false) { retained((it as MuiInstance).id, null) }
    val details = JTabbedPane()
    details.addTab(profilerMessage("hprof.tab.referrers"), ScrollPaneFactory.createScrollPane(referrers))
    details.addTab(profilerMessage("hprof.tab.paths"), ScrollPaneFactory.createScrollPane(paths))
    details.addTab(profilerMessage("hprof.tab.retained"), ScrollPaneFactory.createScrollPane(retained))
    // Selections that are not instances, such as the link row or a cleared selection, leave the
    // detail trees unchanged.
    tree.addTreeSelectionListener { event ->
      val instance = getMuiInstanceOrNull(event.newLeadSelectionPath?.lastPathComponent) ?: return@addTreeSelectionListener
      // The queries run in run, off the event thread; the models change only in onSuccess, which
      // the platform calls on the event thread.
      object : Task.Backgroundable(project, profilerMessage("hprof.status.details")) {
        lateinit var shortestPaths: MuiTree<I>
        lateinit var found: List<List<Any>>

        override fun run(indicator: ProgressIndicator) {
          shortestPaths = snapshot.getShortestPaths(instance.id, indicator)
          // This list must keep the order of referrers, paths and retained used by the zip in
          // onSuccess; the paths tree gets a single root, the root of the shortest-path tree.
          found = listOf(snapshot.getReverseReferences(instance.id, LIMIT, indicator).toList(), listOf(shortestPaths.root), retained(instance.id, indicator))
        }

        override fun onSuccess() {
          // Set before the paths model reloads, so its child lookups use the new shortest-path
          // tree.
          toRoots = shortestPaths
          listOf(referrers, paths, retained).zip(found).forEach { (detail, roots) ->
            (detail.model as MuiTreeModel).apply { this.roots.clear(); this.roots.addAll(roots); reload() }
          }
          // Expands the single root so that the first step towards the GC roots is visible.
          paths.expandRow(0)
        }
      }.queue()
    }
    return details
  }

  /** The objects that [id] dominates directly, the biggest first. */
  private fun retained(id: Long, indicator: ProgressIndicator?): List<Any> =
    ArrayList<MuiInstance>().also { snapshot.getRetained(id, indicator, CollectMuiVisitor(it)) }.sortedWith(MuiComparators.comparingElements<MuiInstance>().reversed())

  /**
   * In detail trees only instances expand, because every other node is treated as a leaf; the
   * reverse flag is stored under TreeActionProperties.REVERSE_VIEW.
   */
  private fun detailTree(reverse: Boolean, children: (Any) -> List<Any>): Tree =
    heapTree(MuiTreeModel({ it !is MuiInstance }, children), snapshot).apply {
      putClientProperty(TreeActionProperties.REVERSE_VIEW, reverse)
      installActions(view, snapshot) { it?.lastPathComponent }
    }

  override fun dispose() {}

  companion object {
    /**
     * The cap on how many reverse references one query returns.
     */
    private const val LIMIT = 1000
  }
}

/** A tree without a visible root whose rows name heap elements. */
internal fun heapTree(model: MuiTreeModel, snapshot: MuiSnapshot<*, *>) = Tree(model).apply {
  // The hidden root is the model's placeholder object; root handles let the top-level rows expand.
  isRootVisible = false
  showsRootHandles = true
  cellRenderer = object : DefaultTreeCellRenderer() {
    // Each value is replaced by its describe text before the default renderer draws it, and the
    // icon is cleared afterwards, so rows show no folder or leaf icons.
    override fun getTreeCellRendererComponent(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, focus: Boolean): Component =
      super.getTreeCellRendererComponent(tree, describe(value, snapshot), selected, expanded, leaf, row, focus).also { icon = null }
  }
}

/** An instance's type, id, string value or length, sizes and root reason; a field's name and value. */
internal fun describe(value: Any?, snapshot: MuiSnapshot<*, *>): String = when (value) {
  is MuiInstance -> buildString {
    // The id is printed in hex; for example, id 255 gives " @0xff".
    append(value.type.name).append(" @0x%x".format(value.id))
    // Only instances of the snapshot's string type show their "value" field, cut to its first 200
    // characters.
    if (value is MuiRecord && value.type.id == snapshot.getIdOfType(MuiTypes.STRING)) value.getStringValue("value")?.let { append(" \"").append(it.take(200)).append('"') }
    // Arrays add their element count; for example, 16 elements give " [16]".
    if (value is MuiArray) append(" [").append(value.valueCount).append(']')
    append("  ").append(profilerMessage("hprof.object.view.shallow", value.instanceSize))
    // The retained size is added only when it is known, that is, not null.
    value.retainedSize?.let { append(", ").append(profilerMessage("hprof.object.view.retained", it)) }
    // An instance that is a GC root also shows its root reason in brackets.
    snapshot.getRootReason(value.id)?.let { append("  [").append(it).append(']') }
  }
  is MuiField -> value.name + " = " + (if (value.value is MuiInstance) describe(value.value, snapshot) else value.value.toString())
  is MuiType -> value.name ?: profilerMessage("hprof.stub.unknown.class")
  is MuiStub -> value.text
  else -> value.toString()
}
