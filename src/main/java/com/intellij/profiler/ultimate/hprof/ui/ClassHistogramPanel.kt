/*
 * Shows a heap snapshot's types as a sortable, name-filtered table of instance counts, shallow
 * sizes and retained sizes, and builds side tabs for the biggest objects, root objects grouped by
 * class, merged paths of the selected class, a summary and a package sunburst. The table's
 * selection drives the merged-paths tab: a listener enables it, clears it and reloads it when
 * autoload is on. Opening a row adds an object view tab that loadMore fills in background batches,
 * skipping ids already shown and adding a trailing link for the next batch. createRightComponent
 * selects the first row only after that listener is attached, so the merged-paths tab sees the
 * initial selection.
 */
package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.KeyboardShortcut
import com.intellij.openapi.actionSystem.MouseShortcut
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.text.StringUtil
import com.intellij.profiler.ui.ArbitraryFirstSortOrderTableView
import com.intellij.profiler.ui.JBRunnerClosableTabs
import com.intellij.profiler.ui.TableRowsProportionRule
import com.intellij.profiler.ui.callusage.CallUsageTableCellRenderer
import com.intellij.profiler.ui.callusage.Percentage
import com.intellij.profiler.ui.filteringTableViewSpeedSearch
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.profiler.ultimate.hprof.api.MuiArray
import com.intellij.profiler.ultimate.hprof.api.MuiElement
import com.intellij.profiler.ultimate.hprof.api.MuiInstance
import com.intellij.profiler.ultimate.hprof.api.MuiRecord
import com.intellij.profiler.ultimate.hprof.api.MuiSnapshot
import com.intellij.profiler.ultimate.hprof.api.MuiStub
import com.intellij.profiler.ultimate.hprof.api.MuiType
import com.intellij.profiler.ultimate.hprof.api.MuiTypes
import com.intellij.profiler.ultimate.hprof.api.MuiUtils
import com.intellij.profiler.ultimate.hprof.api.visitors.CollectMuiVisitor
import com.intellij.profiler.ultimate.hprof.api.visitors.MuiVisitor
import com.intellij.profiler.ultimate.hprof.api.visitors.MuiVisitorWithComparator
import com.intellij.profiler.ultimate.hprof.comparators.MuiComparators
import com.intellij.profiler.ultimate.hprof.ui.sunburst.SunburstPanel
import com.intellij.profiler.ultimate.hprof.ui.sunburst.SunburstPanelElement
import com.intellij.profiler.ultimate.hprof.ui.sunburst.SunburstPanelModel
import com.intellij.ui.ColoredTableCellRenderer
import com.intellij.ui.JBColor
import com.intellij.ui.PopupHandler
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.speedSearch.SpeedSearchUtil
import com.intellij.ui.tabs.TabInfo
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.containers.Convertor
import com.intellij.util.containers.JBIterable
import com.intellij.util.ui.ColumnInfo
import com.intellij.util.ui.ListTableModel
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.components.BorderLayoutPanel

import it.unimi.dsi.fastutil.longs.LongArrayList
import it.unimi.dsi.fastutil.longs.LongOpenHashSet
import it.unimi.dsi.fastutil.longs.LongSet

import java.awt.AWTKeyStroke
import java.awt.Component
import java.awt.KeyboardFocusManager
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.util.Collections
import java.util.Comparator
import java.util.function.ToLongFunction

import javax.swing.JComponent
import javax.swing.JTable
import javax.swing.KeyStroke
import javax.swing.ListSelectionModel
import javax.swing.SortOrder
import javax.swing.event.ListSelectionEvent

import kotlin.math.min

/**
 * The panel is its own center component; createRightComponent builds the tab set shown beside it.
 */
class ClassHistogramPanel<T : MuiType, I : MuiInstance>(
  val snapshot: MuiSnapshot<T, I>,
  private val project: Project,
  private val topLevelComponent: MemoryViewTopLevelComponent
) : BorderLayoutPanel(), MemoryViewComponentTab {
  /**
   * Shared by the class-column comparator and the speed-search filter, so sorting and filtering
   * use the same text.
   */
  private val hprofClassToStringConvertor =
    Convertor { klass: MuiType -> klass.name!! }

  /**
   * Returns the type itself rather than a string, so the MuiType renderer registered in init draws
   * the cell with a bold simple name.
   */
  private val classColumn: ColumnInfo<MuiType, MuiType> =
    object : ColumnInfo<MuiType, MuiType>(profilerMessage("hprof.classes.column.class")) {
      override fun valueOf(item: MuiType): MuiType {
        return item
      }

      override fun getColumnClass(): Class<*> {
        return MuiType::class.java
      }

      override fun getComparator(): Comparator<MuiType> {
        return compareBy(hprofClassToStringConvertor::convert)
      }
    }

  private val instanceColumn = object : ColumnInfo<MuiType, Percentage>(profilerMessage("hprof.classes.column.count")) {
    override fun valueOf(item: MuiType): Percentage {
      // Share of all instances, e.g. 250 of 1000 gives 0.25; a 0/0 division yields NaN, which is
      // shown as 0.
      val ratio = item.instanceCount.toDouble() / snapshot.totalInstances
      return Percentage(if (ratio.isNaN()) 0.0 else ratio, item.instanceCount)
    }

    override fun getColumnClass(): Class<*> {
      return Percentage::class.java
    }

    override fun getComparator(): Comparator<MuiType> {
      return compareBy { it.instanceCount }
    }

    // Width hint sized for a twelve-digit grouped number.
    override fun getMaxStringValue(): String {
      return "999,999,999,999"
    }
  }

  private val shallowSizeColumn = object : ColumnInfo<MuiType, Percentage>(profilerMessage("hprof.classes.column.size")) {
    override fun valueOf(item: MuiType): Percentage {
      // Same ratio as the instance column but over bytes, e.g. 4 MB of 16 MB gives 0.25.
      val ratio = item.totalSize.toDouble() / snapshot.totalBytes
      return Percentage(if (ratio.isNaN()) 0.0 else ratio, item.totalSize)
    }

    override fun getColumnClass(): Class<*> {
      return Percentage::class.java
    }

    override fun getComparator(): Comparator<MuiType> {
      return compareBy { it.totalSize }
    }

    override fun getMaxStringValue(): String {
      return "999,999,999,999"
    }
  }

  private val retainedSizeColumn = object : ColumnInfo<MuiType, Percentage>(profilerMessage("hprof.classes.column.retained")) {
    // Returns null while the type has no retained size, leaving the cell empty.
    override fun valueOf(item: MuiType): Percentage? {
      val retainedSize = item.retainedSize
      if (retainedSize == null) {
        return null
      }
      val ratio = retainedSize.toDouble() / snapshot.totalBytes
      // Clamped to 1.0, so a retained size of 3 GB against 2 GB total still gives 1.0.
      return Percentage(min(if (ratio.isNaN()) 0.0 else ratio, 1.0), retainedSize)
    }

    override fun getColumnClass(): Class<*> {
      return Percentage::class.java
    }

    override fun getComparator(): Comparator<MuiType> {
      return compareBy { it.retainedSize }
    }

    override fun getMaxStringValue(): String {
      return "999,999,999,999"
    }
  }

  /**
   * Array order fixes the column indices; shallowSizeColumn at index 2 is the initial sort column.
   */
  private val columns = arrayOf<ColumnInfo<MuiType, *>>(classColumn, instanceColumn, shallowSizeColumn, retainedSizeColumn)

  /**
   * The predicate is false for the class column's own anonymous class and true for the classes of
   * the three numeric columns.
   */
  val table: ArbitraryFirstSortOrderTableView<MuiType> = object : ArbitraryFirstSortOrderTableView<MuiType>({ cls: Class<out ColumnInfo<*, *>> -> !classColumn.javaClass.isAssignableFrom(cls) }) {
    init {
      // Rows start sorted by shallow size, largest first.
      setModel(ListTableModel(columns, MuiUtils.collectTypes(snapshot), columns.indexOf(shallowSizeColumn), SortOrder.DESCENDING))
    }

    private val proportionRule: TableRowsProportionRule = TableRowsProportionRule.CustomFirst(0.15f)

    override fun getProportionRule(): TableRowsProportionRule {
      return proportionRule
    }
  }

  init {
    // Speed search filters rows by class name.
    filteringTableViewSpeedSearch(table) { item: MuiType -> hprofClassToStringConvertor.convert(item) }
    table.setMaxItemsForSizeCalculation(table.columnCount)
    table.selectionModel.selectionMode = ListSelectionModel.SINGLE_SELECTION

    // Component.getFocusTraversalKeys returns an unmodifiable set, so it is copied first; adding
    // Tab and Shift+Tab makes them move focus out of the table.
    val forwardFocusKeys: MutableSet<AWTKeyStroke> = HashSet(table.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS))
    forwardFocusKeys.add(KeyStroke.getKeyStroke("TAB"))
    table.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardFocusKeys)
    val backwardFocusKeys: MutableSet<AWTKeyStroke> = HashSet(table.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS))
    backwardFocusKeys.add(KeyStroke.getKeyStroke("shift TAB"))
    table.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardFocusKeys)

    table.setDefaultRenderer(MuiType::class.java, object : ColoredTableCellRenderer() {
      override fun customizeCellRenderer(table: JTable, value: Any?, selected: Boolean, hasFocus: Boolean, row: Int, column: Int) {
        // Background is set by hand, so a selected row is drawn with the focused or unfocused
        // selection color.
        background = if (selected) UIUtil.getTableSelectionBackground(table.hasFocus()) else table.background
        if (value !is MuiType) {
          return
        }
        val className = value.name ?: profilerMessage("hprof.stub.unknown.class")
        // The prefix keeps its trailing dot: "java.util.HashMap" draws "java.util." plain and
        // "HashMap" bold. A name with no dot gives -1 and is drawn entirely in bold.
        val packageIdx: Int = StringUtil.lastIndexOf(className, '.', 0, className.length)
        if (packageIdx > 0) {
          append(className.substring(0, packageIdx + 1), SimpleTextAttributes.REGULAR_ATTRIBUTES)
        }
        append(className.substring(packageIdx + 1, className.length), SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
        SpeedSearchUtil.applySpeedSearchHighlighting(table, this, false, selected)
      }
    })
    table.setDefaultRenderer(Percentage::class.java, CallUsageTableCellRenderer { true })

    // The popup holds one action that opens the selected type in a new object view tab.
    val popup = DefaultActionGroup(*arrayOf<AnAction>(object : DumbAwareAction(profilerMessage("hprof.action.open.new.tab")) {
      init {
        // Enter and a double click on the table trigger the same action; topLevelComponent is the
        // disposable that owns the registration.
        registerCustomShortcutSet(CustomShortcutSet(KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), null),
                                                    MouseShortcut(MouseEvent.BUTTON1, 0, 2)), table, topLevelComponent)
      }

      override fun actionPerformed(e: AnActionEvent) {
        val selectedRow = table.selectedRow
        if (selectedRow >= 0) {
          // The view index is converted because sorting and filtering reorder rows relative to the
          // model.
          val objectType = (table.model as ListTableModel<*>).getItem(table.convertRowIndexToModel(selectedRow)) as MuiType
          openObjectView(objectType as T)
        }
      }

      // Runs on the EDT because update reads the Swing table's selection.
      override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.EDT
      }

      override fun update(e: AnActionEvent) {
        // Disabled when no row is selected, which also covers an empty filtered table.
        e.presentation.isEnabled = table.selectedRow >= 0
      }
    }))
    table.addMouseListener(object : PopupHandler() {
      override fun invokePopup(comp: Component, x: Int, y: Int) {
        ActionManager.getInstance().createActionPopupMenu("ClassHistogramPanel", popup).component.show(comp, x, y)
      }
    })
    add(ScrollPaneFactory.createScrollPane(table))
  }

  override fun getTabName(): String = profilerMessage("hprof.tab.classes")

  override fun createRightComponent(): JComponent {
    val tabs = JBRunnerClosableTabs(project, topLevelComponent)

    // Autoload applies to the biggest-objects and merged-paths tabs, while the roots tab always
    // passes true.
    val autoload = snapshot.isAutoload
    val biggestObjectsTabPanel = LazyPanel(project,
                                           profilerMessage("hprof.action.open.dominators.view"),
                                           false,
                                           autoload,
                                           false) {
      // Retained sizes are computed before dominators are ranked by them. The repaint lets the
      // retained column show the new values, and progress then turns determinate for the dominator
      // pass.
      snapshot.doCalculateRetainedSize(it)
      ApplicationManager.getApplication().invokeLater(Runnable { repaint() })
      it.isIndeterminate = false
      it.text = profilerMessage("hprof.status.dominators")
      it.fraction = 0.0
      // Collector built with a limit of 1000, ordered by retained size descending, with null
      // treated as 0.
      val resultSize = 1_000
      val resultCollector = MuiVisitorWithComparator<I>(resultSize, resultSize,
                                                        Comparator.comparingLong<I>(ToLongFunction<I> { value: I -> value.retainedSize ?: 0L }).reversed())
      snapshot.getDominators(it, resultCollector)
      val result = resultCollector.result
      // Reaching exactly the limit is taken as truncation, so a stub row stating that only the
      // first results are shown is appended.
      if (result.size == resultSize) {
        (result as MutableList<MuiElement>).add(MuiStub(profilerMessage("hprof.stub.first.results").format(resultSize)))
      }
      return@LazyPanel ObjectViewPanel<T, I>(project, topLevelComponent, "", result, snapshot)
    }
    Disposer.register(topLevelComponent, biggestObjectsTabPanel)
    tabs.addTab(TabInfo(biggestObjectsTabPanel).setText(profilerMessage("hprof.tab.biggest.objects")))

    // Groups root instances by type and shows the types, each expanding to its own roots.
    val rootsTab = LazyPanel(project, profilerMessage("hprof.action.open.roots.view"), false, true, false) {
      val rootObjects = mutableListOf<MuiInstance>()
      snapshot.getRootInstances(CollectMuiVisitor(rootObjects))
      val objectsByClass = hashMapOf<MuiType, MutableList<MuiInstance>>()

      // Sorting before grouping leaves each class's list in that order, because forEach adds roots
      // in sequence.
      rootObjects.sortWith(MuiComparators.comparingElements<MuiElement>().reversed())
      rootObjects
        .filter { it.id >= 0L }
        .forEach {
          objectsByClass.computeIfAbsent(it.type) { mutableListOf() }.add(it)
        }
      // Drops a null key that a root without a type would create.
      val rootClasses = ContainerUtil.filter(objectsByClass.keys) { aClass: MuiType? -> aClass != null }
      // Classes rank by the summed retained size of their roots, then by instanceSize, both
      // descending; roots retaining 10 and 30 put a class at 40, above a class at 25.
      rootClasses.sortWith(
        compareBy<MuiType> { objectsByClass[it]!!.stream().mapToLong { root: MuiInstance -> root.retainedSize ?: 0L }.sum() }
          .thenBy { it.instanceSize }
          .reversed())

      ObjectViewPanel<T, I>(project,
                            topLevelComponent,
                            "",
                            rootClasses,
                            snapshot) { objectsByClass[it] }
    }
    Disposer.register(topLevelComponent, rootsTab)
    tabs.addTab(TabInfo(rootsTab).setText(profilerMessage("hprof.tab.summary.roots")))

    val mergedPathsPanel = LazyPanel(project, profilerMessage("hprof.action.open.merged.paths"), false,
                                                   autoload, false) {
      // Reads the current selection, so this loader only runs after a row is selected.
      val type = table.selectedObject!! as T
      val ids = LongArrayList(type.instanceCount)
      // Gathers the id of every instance of the type and checks for cancellation on each one.
      snapshot.forEachInstance(type, MuiVisitor { muiInstance: I ->
        if (it.isCanceled) throw ProcessCanceledException()
        ids.add(muiInstance.id)
        true
      })
      MergedPathPanel(snapshot, type, ids)
    }
    Disposer.register(topLevelComponent, mergedPathsPanel)
    // Stays disabled until the selection listener sees a selected row.
    mergedPathsPanel.isEnabled = false
    // Acts only on settled selection events: it toggles the tab on the presence of a selection,
    // discards the old result and reloads when autoload is on.
    table.selectionModel.addListSelectionListener { e: ListSelectionEvent ->
      if (!e.valueIsAdjusting) {
        mergedPathsPanel.isEnabled = table.selectedObject != null
        mergedPathsPanel.clear()
        if (mergedPathsPanel.isAutoloadEnable) {
          mergedPathsPanel.loadLater(false)
        }
      }
    }
    tabs.addTab(TabInfo(mergedPathsPanel).setText(profilerMessage("hprof.tab.merged.paths")))

    tabs.addTab(
      TabInfo(SummarySnapshotPanel(snapshot, project, topLevelComponent))
        .setText(profilerMessage("hprof.tab.summary"))
    )

    // Builds a tree whose nodes are class names and every package prefix of them, under the root
    // "All".
    val packagesPanel = SunburstPanel.withModel<T, I>(project, { dump: MuiSnapshot<*, *> ->
      val rootId = "All"
      val root = SunburstPanelElement(rootId, JBColor.lazy { UIUtil.getEditorPaneBackground() })
      val elementsById = mutableMapOf<String, SunburstPanelElement>()
      elementsById[rootId] = root
      var actualSize = 0L
      dump.forEachType { cls: MuiType ->
        val clsId = cls.name ?: "unknown"
        val clsSize = cls.totalSize

        // Running total of all class sizes, checked against the root's size below.
        actualSize += clsSize

        elementsById.computeIfAbsent(clsId) { _: String? ->
          SunburstPanelElement(
            clsId,
            SunburstPanel.getColor(clsId) // 1 element per class
          )
        }

        // the class itself and every package above it get the class size
        JBIterable.generate(clsId) { name: String? ->
          parentName(name!!, rootId)
        }.forEach { name: String ->
          val group = elementsById.computeIfAbsent(name) { _: String? ->
            SunburstPanelElement(
              name,
              SunburstPanel.getColor(clsId)
            )
          }
          group.size = group.size + clsSize
        }
        true
      }
      val elements = elementsById.values

      val comparator = compareBy<SunburstPanelElement> { it.size }.reversed()
      // Links each node to its parent and keeps every children list sorted by size, largest first.
      for (element in elements) {
        val parentId = parentName(element.displayName, rootId)
        if (parentId == null) {
          continue  //root
        }

        // Every prefix was created in the first pass, so a missing parent means the names were
        // inconsistent.
        val parent = elementsById[parentId] ?: throw IllegalStateException("cannot find parent for " + element.displayName)
        element.parent = parent
        // A top-level name has the root as its parent. The root's name and a dot are not a prefix
        // of it, so shortName stays unset. Otherwise the parent prefix and the following dot are
        // stripped: "java.util" under "java" becomes "util".
        if (parent.displayName.length < element.displayName.length && element.displayName.startsWith(parent.displayName + ".")) {
          element.shortName = element.displayName.substring(parent.displayName.length + 1)
        }

        // A missing key yields -(insertion point) - 1. Inserting 30 into children sized [50, 20]
        // returns -2, so it goes at index 1, giving [50, 30, 20].
        var insertedIndex = Collections.binarySearch(parent.children, element, comparator)
        if (insertedIndex < 0) {
          insertedIndex = -insertedIndex - 1
        }
        parent.children.add(insertedIndex, element)
      }

      // The root received every class size exactly once, so it must equal the running total.
      assert(root.size == actualSize) { "Bad size: " + root.size + " != " + actualSize + " (expected)" }
      SunburstPanelModel(root)
    })
    tabs.addTab(TabInfo(packagesPanel).setText(profilerMessage("hprof.tab.packages")))
    packagesPanel.updateDiagram(snapshot)

    // Selecting here, after the listener is attached, hands the merged-paths tab an initial
    // selection.
    if (table.rowCount > 0) {
      table.setRowSelectionInterval(0, 0)
    }
    return tabs
  }

  override fun createCenterComponent(): JComponent {
    return this
  }

  /**
   * The tab opens empty and titled with the short name, and loadMore fills it asynchronously.
   */
  fun openObjectView(type: T) {
    val objectViewPanel = ObjectViewPanel<T, I>(
      project, topLevelComponent, type.shortName ?: profilerMessage("hprof.stub.unknown.class"), emptyList(), snapshot)

    topLevelComponent.addTab(objectViewPanel)

    loadMore(objectViewPanel, type)
  }

  private fun loadMore(objectViewPanel: ObjectViewPanel<*, *>, type: T) {
    // Must be called on the EDT because it touches the panel's text before queuing the task.
    ApplicationManager.getApplication().assertIsDispatchThread()

    val prevText = objectViewPanel.emptyText.text
    objectViewPanel.emptyText.text = profilerMessage("hprof.object.view.loading")

    object : Task.Backgroundable(project, profilerMessage("hprof.status.objects")) {
      override fun run(indicator: ProgressIndicator) {
        // The wrapper's callback throws ProcessCanceledException when the tab has been disposed,
        // and otherwise checks for user cancellation.
        val localIndicator = OnePercentProgressIndicator(indicator) { progressIndicator: ProgressIndicator, _: Double ->
          if (Disposer.isDisposed(objectViewPanel)) {
            throw ProcessCanceledException()
          }
          progressIndicator.checkCanceled()
        }
        localIndicator.isIndeterminate = false
        localIndicator.text = profilerMessage("hprof.status.objects")

        // Ids already shown are skipped, so each call of loadMore adds only new objects.
        val existedIds = collectViewObjectIds(objectViewPanel)

        // For the type whose id matches the CLASS type, the batch is its whole instance count; any
        // other type loads 100,000 per batch.
        val instanceCount = if (type.id == snapshot.getIdOfType(MuiTypes.CLASS)) {
          snapshot.getTypeById(type.id)!!.instanceCount
        }
        else {
          100_000
        }

        val result: List<Any> = collectObjects(type, instanceCount, existedIds, localIndicator)

        // Swing updates go back to the EDT: the loading text is restored, the old link is swapped
        // for the new results, and a new link is added while fewer objects are shown than the type
        // holds.
        ApplicationManager.getApplication().invokeLater(Runnable {
          objectViewPanel.emptyText.text = prevText
          objectViewPanel.removeTrailingLink()
          objectViewPanel.addResults(result)

          if (objectViewPanel.count() < type.instanceCount) {
            objectViewPanel.addTrailingLink(
              profilerMessage("hprof.stub.first.results").format(objectViewPanel.count())) {
              loadMore(objectViewPanel, type)
            }
          }
        })
      }
    }.queue()
  }

  /**
   * Visits every instance of the type and returns up to resultSize of those not shown yet.
   */
  private fun collectObjects(type: T, resultSize: Int, existedIds: LongSet, localIndicator: ProgressIndicator): List<Any> {
    val instanceCount = type.instanceCount
    val comparator = createComparator(type)
    // keeps at most resultSize instances not shown yet, ordered by the comparator when there is one
    val result = ArrayList<I>()
    var visited = 0
    snapshot.forEachInstance(type, MuiVisitor { value: I ->
      visited++
      if (instanceCount > 0) {
        // Skipped when the count is zero to avoid dividing by zero.
        localIndicator.fraction = visited.toDouble() / instanceCount
      }
      if (existedIds.contains(value.id)) {
        return@MuiVisitor true
      }
      if (comparator == null) {
        result.add(value)
        // Without a comparator, instances are kept in visit order, and returning false once the
        // list is full ends the visit.
        return@MuiVisitor result.size < resultSize
      }
      // Bounded sorted insertion with a limit of 3: [90, 50, 20] plus 60 gives index 1, so 20 is
      // dropped, while 10 gives index 3 and is ignored.
      var index = Collections.binarySearch(result, value, comparator)
      if (index < 0) {
        index = -index - 1
      }
      if (index < resultSize) {
        result.add(index, value)
        if (result.size > resultSize) {
          result.removeAt(result.size - 1)
        }
      }
      true
    })
    return result
  }

  /**
   * Only MuiInstance elements contribute ids; stubs and other shown elements are ignored.
   */
  private fun collectViewObjectIds(objectViewPanel: ObjectViewPanel<*, *>): LongSet {
    val ids = LongOpenHashSet(objectViewPanel.count())
    val elements: Iterator<Any?> = objectViewPanel.elements()
    while (elements.hasNext()) {
      val element = elements.next()
      if (element is MuiInstance) {
        ids.add(element.id)
      }
    }
    return ids
  }

  /**
   * Largest first by retained size (null counts as 0), then instance size, then field count for
   * records or value count for arrays.
   */
  private fun createComparator(type: T): Comparator<in I>? {
    if (isSimpleInsertion(type)) return null // we can view objects in any order (heap order)

    return Collections.reverseOrder(
      Comparator.comparingLong<I> { it.retainedSize ?: 0L }
        .thenComparingLong { it.instanceSize }
        .thenComparingInt { value -> if (value is MuiRecord) value.fieldCount else if (value is MuiArray) value.valueCount else 0 })
  }

  /**
   * True only for a type that is neither the CLASS type nor an array, when no type in the snapshot
   * has a retained size.
   */
  private fun isSimpleInsertion(type: T): Boolean {
    if (type.id != snapshot.getIdOfType(MuiTypes.CLASS) && !type.isArray) {
      var isDominatorEmpty = true
      // The visitor returns the flag, so the walk ends at the first type with a retained size.
      snapshot.forEachType(MuiVisitor { dominatorType: MuiType ->
        isDominatorEmpty = isDominatorEmpty && dominatorType.retainedSize == null
        isDominatorEmpty
      })
      if (isDominatorEmpty) {
        return true // no retained sizes are known
      }
    }
    return false
  }

  /**
   * Maps "java.util.Map" to "java.util", a name without a delimiter such as "java" to the root,
   * and the root itself to null, which ends the upward walk.
   */
  private fun parentName(name: String, root: String, delimiter: String = "."): String? {
    if (name == root) {
      //root
      return null
    }
    val i = name.lastIndexOf(delimiter)
    return if (i < 0) {
      root
    }
    else {
      name.substring(0, i)
    }
  }
}
