/*
 * Builds the profiler view for a JFR recording: a call-tree component fed by the sampling event
 * types, with a CPU timeline tab and an event browser tab added to it. In the event browser,
 * choosing a node in the event-type tree filters every item of the stream by type. That fills a
 * table whose columns are the attributes the chosen types share. Choosing a row there fills a
 * properties table and a stack-trace list. The timeline tab turns per-thread sampling timestamps
 * into events, orders the threads by name similarity and event count, and overlays a JVM user CPU
 * load chart.
 */
package com.intellij.profiler.ultimate.jfr.ui

import com.intellij.execution.ui.layout.impl.JBRunnerTabs
import com.intellij.ide.CommonActionsManager
import com.intellij.ide.TreeExpander
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionToolbarPosition
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.api.CallTreeBuildingData
import com.intellij.profiler.api.MultipleCallTreesProfilerData
import com.intellij.profiler.api.SamplingProfilerData
import com.intellij.profiler.model.CantBeParsedCall
import com.intellij.profiler.model.NativeCall
import com.intellij.profiler.statistics.FusAwareSpeedSearchListener
import com.intellij.profiler.statistics.FusAwareTreeExpansionListener
import com.intellij.profiler.ui.BACKGROUND
import com.intellij.profiler.ui.CommonProfilerTabNameWithId
import com.intellij.profiler.ui.MainCallTreeDataComponent
import com.intellij.profiler.ui.TabHolder
import com.intellij.profiler.ui.grouping.GroupingRule
import com.intellij.profiler.ui.threadview.ThreadInfoRenderer
import com.intellij.profiler.ui.threadview.ThreadList
import com.intellij.profiler.ui.threadview.UIVisibleThreadInfo
import com.intellij.profiler.ui.threadview.asUIThread
import com.intellij.profiler.ui.timeline.ChartController
import com.intellij.profiler.ui.timeline.TimelineChartLabeler
import com.intellij.profiler.ui.timeline.TimelinePanel
import com.intellij.profiler.ultimate.JavaCallStackElementRenderer
import com.intellij.profiler.ultimate.jfr.JFRMethodCall
import com.intellij.profiler.ultimate.jfr.JFRProfilerData
import com.intellij.profiler.ultimate.jfr.events.JfrSamplingEventType
import com.intellij.profiler.ultimate.jfr.jmc.EventTypeFolderNode
import com.intellij.profiler.ultimate.jfr.jmc.StreamModel
import com.intellij.profiler.ultimate.model.BaseJavaMethodCall
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.ui.CollectionListModel
import com.intellij.ui.ColoredTableCellRenderer
import com.intellij.ui.JBColor
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.TableViewSpeedSearch
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.TreeSpeedSearch
import com.intellij.ui.charts.Coordinates
import com.intellij.ui.charts.LineDataset
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.table.TableView
import com.intellij.ui.tabs.TabInfo
import com.intellij.ui.treeStructure.Tree
import com.intellij.util.ui.ColumnInfo
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.ListTableModel
import com.intellij.util.ui.tree.TreeUtil
import java.text.NumberFormat
import java.util.TreeMap
import javax.swing.JComponent
import javax.swing.JTable
import javax.swing.ListSelectionModel
import javax.swing.tree.TreeSelectionModel
import org.openjdk.jmc.common.IMCFrame
import org.openjdk.jmc.common.item.IAttribute
import org.openjdk.jmc.common.item.IItem
import org.openjdk.jmc.common.item.IItemFilter
import org.openjdk.jmc.common.item.IType
import org.openjdk.jmc.common.item.ItemFilters
import org.openjdk.jmc.common.item.ItemToolkit
import org.openjdk.jmc.common.unit.UnitLookup
import org.openjdk.jmc.common.util.TypeHandling
import org.openjdk.jmc.flightrecorder.JfrAttributes
import org.openjdk.jmc.flightrecorder.jdk.JdkAttributes
import org.openjdk.jmc.flightrecorder.jdk.JdkFilters

/**
 * Returns the call-tree component itself after adding two tabs to it, the timeline first and then
 * the event browser. The caller gets one component that owns all three views.
 */
fun createJFRDumpView(
  project: Project,
  parent: Disposable,
  allEvents: StreamModel,
  samplingEventTypes: List<JfrSamplingEventType>,
  groupingRules: List<GroupingRule<BaseCallStackElement>>,
      ): JComponent {
  val callTreePanel =
    MainCallTreeDataComponent(
      project = project,
      treeData = createProfilerData(samplingEventTypes),
      disposable = parent,
      groupingRules = groupingRules,
                             )
  
  // The event browser is built inside run so its many helper locals stay scoped to it; only the
  // finished split panel escapes.
  val mainPanel = run {
    val eventTypesTreeModel = EventTypesTreeModel(allEvents.typeTree)
    // Rows of the properties table are pairs of an attribute and that attribute's value on the
    // selected event.
    val fieldColumn = object : ColumnInfo<Pair<IAttribute<*>, Any?>, String>(profilerMessage("jfr.ui.column.field")) {
      override fun valueOf(item: Pair<IAttribute<*>, Any?>): String = item.first.name
    }
    val valueColumn = object : ColumnInfo<Pair<IAttribute<*>, Any?>, String>(profilerMessage("jfr.ui.column.value")) {
      override fun valueOf(item: Pair<IAttribute<*>, Any?>): String = getTypeHandlingValueString(item.second)
    }
    val eventProperties = TableView<Pair<IAttribute<*>, Any?>>().apply { background = BACKGROUND }
    val eventStackTrace = JfrStackFramesList(project, JFREventsTabNameWithId)
    val eventsListPanel = TableView<IItem>().apply {
      selectionMode = ListSelectionModel.SINGLE_SELECTION
      // Caps the rows used for size calculation at 100, since a type selection can put a very
      // large number of events in this table.
      setMaxItemsForSizeCalculation(100)
      background = BACKGROUND
      // speed search over the listed events
      object : TableViewSpeedSearch<IItem>(this) {
        /**
         * Matches on the event type name only, not on any field value shown in the row.
         */
        override fun getItemText(element: IItem): String = element.type.name
      }
    }
    eventsListPanel.selectionModel.addListSelectionListener { event ->
      if (event.valueIsAdjusting) return@addListSelectionListener
      val item = eventsListPanel.selectedObject
      if (item != null) {
        val type = ItemToolkit.getItemType(item)
        val accessors = type.attributes
        // Type and stack-trace attributes are left out of the property rows; the stack has its own
        // tab. The !! relies on every attribute of the item's own type having an accessor for that
        // type.
        val attributeValues = accessors.filterMetaAttributes()
          .map { Pair(it, it.getAccessor(type)!!.getMember(item)) }
        // When the type has no stack-trace attribute or the event carries no stack, the list falls
        // back to empty rather than failing.
        val stackTraceAccessor = JfrAttributes.EVENT_STACKTRACE.getAccessor(type)
        val stack =
          (stackTraceAccessor?.getMember(item)?.frames
           ?: listOf())
        eventProperties.setModelAndUpdateColumns(ListTableModel(arrayOf(fieldColumn, valueColumn), attributeValues))
        eventStackTrace.model = CollectionListModel(stack.map { it.toCallStackElement() })
      }
      else {
        // With nothing selected, both panes are cleared but the field and value columns stay in
        // place.
        eventProperties.setModelAndUpdateColumns(ListTableModel(arrayOf(fieldColumn, valueColumn), emptyList<Pair<IAttribute<*>, Any?>>()))
        eventStackTrace.model = CollectionListModel<BaseCallStackElement>()
      }
    }
    
    val eventsCountExceededLimitComponent = EventsCountExceededLimitComponent()
    val eventTypesTree = Tree(eventTypesTreeModel).apply {
      TreeSpeedSearch(this, true) { EventTypeCellRenderer.nodeName(it.lastPathComponent) }
        .addChangeListener(FusAwareSpeedSearchListener(project, JFREventsTabNameWithId))
      cellRenderer = EventTypeCellRenderer()
      selectionModel.selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION
      background = BACKGROUND
      addTreeSelectionListener { selectionEvent ->
        val eventTypes = getSelectedNodes(Any::class.java, null)
          .flatMap(eventTypesTreeModel::getLeafs)
          .map { (it as EventTypeFolderNode.EventTypeNode).type }
        // Keeps only stream items whose type is one of the chosen types; each per-type item batch
        // is flattened into one row list.
        val newSelection = allEvents
          .items
          .apply(getFilter(eventTypes))
          .flatMap { it.toList() }
        // Columns are the attributes all chosen types share. For example, types with {start,
        // duration, thread} and {start, thread, gcId} give {start, thread}. An empty selection
        // gives no columns, which also keeps reduce from running on an empty list.
        val commonAttributes = when {
          eventTypes.isEmpty() -> mutableListOf<IAttribute<*>>()
          else -> eventTypes
            .map { it.attributes.toSet() }
            .reduce { acc, attributes -> acc.intersect(attributes) }
            .filterMetaAttributes()
            .toMutableList()
            .apply {
              // A folder can mix event types in one table, so the event type column is added back
              // only when a folder is selected. A single leaf yields rows of just one type.
              if (getSelectedNodes(Any::class.java, null).filterIsInstance<EventTypeFolderNode>().isNotEmpty()) {
                add(JfrAttributes.EVENT_TYPE)
              }
            }
        }
        // Rebuilds the table model on every tree selection change; -1 sets no initial sort column.
        eventsListPanel.setModelAndUpdateColumns(ListTableModel(commonAttributes.map { it.createColumnInfo() }.toTypedArray(), newSelection, -1))
        eventsCountExceededLimitComponent.updateForSelection(selectionEvent)
      }
      addTreeExpansionListener(FusAwareTreeExpansionListener(project, JFREventsTabNameWithId))
    }
    
    val eventInfoPanel = JBRunnerTabs(project, parent).apply {
      addTab(TabInfo(JBScrollPane(eventProperties)).setText(profilerMessage("jfr.ui.tab.properties")))
      addTab(TabInfo(JBScrollPane(eventStackTrace)).setText(profilerMessage("jfr.ui.tab.stack.trace")))
    }
    // Vertical split giving the event list 90% of the height and the detail tabs the rest.
    val rightComponent = OnePixelSplitter(true, 0.9F).apply {
      firstComponent = eventsCountExceededLimitComponent.wrap(JBScrollPane(eventsListPanel))
      secondComponent = eventInfoPanel
    }
    
    val actionsManager = CommonActionsManager.getInstance()
    // Reports expand and collapse as always available, so the toolbar actions stay enabled
    // whatever the tree state is.
    val expander = object : TreeExpander {
      override fun expandAll() {
        TreeUtil.expandAll(eventTypesTree)
      }
      
      override fun canExpand(): Boolean = true
      
      override fun collapseAll() {
        TreeUtil.collapseAll(eventTypesTree, 0)
      }
      
      override fun canCollapse(): Boolean = true
    }
    val actionGroup = DefaultActionGroup(
      actionsManager.createExpandAllAction(expander, eventTypesTree),
      actionsManager.createCollapseAllAction(expander, eventTypesTree),
    )
    
    // Horizontal split: the type tree with its expand and collapse toolbar takes 20% of the width,
    // the event list and details the rest.
    JfrEventsPanel(false, 0.2f).also {
      it.firstComponent =
        ToolbarDecorator.createDecorator(eventTypesTree)
          .setActionGroup(actionGroup)
          .setToolbarPosition(ActionToolbarPosition.TOP)
          .setPanelBorder(JBUI.Borders.empty())
          .createPanel()
      it.secondComponent = rightComponent
    }
  }
  
  callTreePanel.addTab(TabHolder(createCPUTimelineTab(allEvents, samplingEventTypes, project), CommonProfilerTabNameWithId.TIMELINE))
  callTreePanel.addTab(TabHolder(TabInfo(mainPanel), JFREventsTabNameWithId))
  
  return callTreePanel
}

/**
 * Interpreted, JIT-compiled and inlined frames become Java method calls, with a signature parsed
 * from the method descriptor when one exists. Any other frame type is read as a native call from
 * the method name, or kept as an unparsable call if that reading returns null.
 */
private fun IMCFrame.toCallStackElement(): BaseCallStackElement =
  when (this.type) {
    IMCFrame.Type.JIT_COMPILED, IMCFrame.Type.INTERPRETED, IMCFrame.Type.INLINED -> {
      val methodSignature = when (val formalDescriptor = method.formalDescriptor) {
        null -> null
        else -> BaseJavaMethodCall.signatureFromDescriptor(formalDescriptor)
      }
      JFRMethodCall(this, methodSignature)
    }
    else -> {
      NativeCall.read(method.methodName) ?: CantBeParsedCall(method.methodName)
    }
  }

/**
 * One call tree per sampling event type, labelled with its group name and identified by its group
 * id.
 */
fun createProfilerData(samplingEventTypes: List<JfrSamplingEventType>): SamplingProfilerData =
  MultipleCallTreesProfilerData(samplingEventTypes.map {
    CallTreeBuildingData(it.group.groupName, JavaCallStackElementRenderer.INSTANCE, it.sampling, it.group.id)
  })

private fun createCPUTimelineTab(events: StreamModel, samplingEventTypes: List<JfrSamplingEventType>, project: Project): TabInfo {
  val model = JFRTimelineEventsModel()
  // Collects each sampling type's per-thread timestamp entries and groups them by thread. Each
  // entry is mapped lazily to events whose time is the stored timestamp plus the entry's pivot, so
  // pivot 1000 and timestamp 5 give 1005. The per-type lists of one thread are then concatenated,
  // and the TreeMap orders threads by the thread-list comparator.
  val thread2events = samplingEventTypes
    .flatMap { samplingEventType -> samplingEventType.timelineRepository.map { samplingEventType to it } }
    .groupBy({ it.second.key }) { (samplingEventType, entry) ->
      entry.value.timestamps.lazyMap { timestamp, stack ->
        JFRTimelineEvent(
          timestamp + entry.value.pivot,
          stack,
          samplingEventType.group
        )
      }
    }
    .mapValuesTo(TreeMap(ThreadList.comparator)) { (_, v) -> v.asSequence().flatten().asIterable() }
  
  
  val cpuUserLoad: MutableList<Coordinates<Long, Double>> = arrayListOf()
  val cpuSystemLoad: MutableList<Coordinates<Long, Double>> = arrayListOf()
  
  // Each CPU_LOAD item is a batch of events of one type, so the accessors are resolved once per
  // batch. A missing accessor logs a warning and skips that whole batch.
  events.items.apply(JdkFilters.CPU_LOAD).forEach { item ->
    val timestampAccessor = JfrAttributes.START_TIME.getAccessor(item.type)
    val userCpuAccessor = JdkAttributes.JVM_USER.getAccessor(item.type)
    val systemCpuAccessor = JdkAttributes.JVM_SYSTEM.getAccessor(item.type)
    
    if (timestampAccessor == null) {
      warnNull("timestampAccessor")
      return@forEach
    }
    if (userCpuAccessor == null) {
      warnNull("userCpuAccessor")
      return@forEach
    }
    if (systemCpuAccessor == null) {
      warnNull("systemCpuAccessor")
      return@forEach
    }
    
    item.forEach {
      // Start time is converted to epoch milliseconds with clamping, and loads are read as
      // fractions of one, where 0.5 means 50%.
      val timestampMs = timestampAccessor.getMember(it).clampedLongValueIn(UnitLookup.EPOCH_MS)
      cpuUserLoad.add(Coordinates.of(timestampMs, userCpuAccessor.getMember(it).doubleValueIn(UnitLookup.PERCENT_UNITY)))
      cpuSystemLoad.add(Coordinates.of(timestampMs, systemCpuAccessor.getMember(it).doubleValueIn(UnitLookup.PERCENT_UNITY)))
    }
  }
  
  // Reordering replaces the TreeMap thread order; the returned map keeps insertion order, and the
  // timeline shows threads in that order.
  val uiThread2events = thread2events.mapKeys { (thread, _) -> thread.asUIThread() }.reorder()
  
  val timelineModel =
    JFRThreadTimelineModel(
      model,
      uiThread2events,
      arrayOf(createCpuUserLoadChartController(cpuUserLoad))
                          )
  
  val timeline = TimelinePanel(timelineModel, JFRTimelineEventUIContentProvider(project), project).apply {
    timelineRenderer =
      ThreadInfoRenderer(uiThread2events.keys)
        .timelineCellRenderer { model.getColor(it.group) }
    rootVisible = false
    rootHandlesVisible = false
    chart.slidersEnabled = true
  }
  return TabInfo(timeline)
    .setSideComponent(JFREventTimelineFilterActions(model, timeline, thread2events).component)
}

private fun Map<UIVisibleThreadInfo, Iterable<JFRTimelineEvent>>.reorder(): Map<UIVisibleThreadInfo, Iterable<JFRTimelineEvent>> {
  fun onlyLetters(threadName: String) = threadName.filter(Char::isLetter)
  
  // Sorts entries by event count, highest first: counts 30 and 10 compare as 10 versus 30, so the
  // busier thread comes first. Each comparison walks both iterables in full.
  val eventsCountComparator =
    Comparator { i1: Map.Entry<UIVisibleThreadInfo, Iterable<JFRTimelineEvent>>,
                 i2: Map.Entry<UIVisibleThreadInfo, Iterable<JFRTimelineEvent>> ->
      i2.value.count().compareTo(i1.value.count())
    }
  
  // Groups threads whose names match once non-letters are dropped, so "worker-1" and "worker-12"
  // both fall under "worker". Each group is keyed by its busiest thread (the comparator puts the
  // busiest first, so that is its minimum), and groups are sorted by that thread's event count,
  // highest first.
  val topThread2SimilarThreads =
    entries
      .groupBy { onlyLetters(it.key.threadInfo.name) }.values
      .associateBy { it.minWith(eventsCountComparator) }
      .entries
      .sortedWith { (e1, _), (e2, _) -> eventsCountComparator.compare(e1, e2) }
  
  val result = mutableMapOf<UIVisibleThreadInfo, Iterable<JFRTimelineEvent>>()
  // Threads of one name group stay adjacent and keep their incoming order within the group. Groups
  // are appended in busiest-first order.
  topThread2SimilarThreads.forEach { (_, threads) ->
    threads.forEach {
      result[it.key] = it.value
    }
  }
  
  return result
}

@Suppress("UNCHECKED_CAST")
private fun IAttribute<*>.createColumnInfo(): ColumnInfo<IItem, Any?> {
  // The unchecked cast lets the accessor hand back values as Any? for display and sorting.
  val attribute = this as IAttribute<Any?>
  
  return object : ColumnInfo<IItem, Any?>(attribute.name) {
    override fun valueOf(item: IItem?): Any? {
      if (item == null)
        return null
      // The accessor is looked up per row, because a folder selection mixes item types. The !!
      // assumes every row's type has this attribute, which holds when the column comes from the
      // shared-attribute intersection.
      val accessor = attribute.getAccessor(ItemToolkit.getItemType(item))!!
      return accessor.getMember(item)
    }
    
    override fun getRenderer(item: IItem?) =
      object : ColoredTableCellRenderer() {
        override fun customizeCellRenderer(table: JTable, value: Any?, selected: Boolean, hasFocus: Boolean, row: Int, column: Int) {
          append(getTypeHandlingValueString(value))
        }
      }
    
    override fun getComparator(): Comparator<IItem> =
      compareBy {
        // Comparable values are compared directly; anything else is compared by its display
        // string.
        val v = valueOf(it)
        v as? Comparable<*> ?: getTypeHandlingValueString(v)
      }
  }
}

private fun createCpuUserLoadChartController(cpuUserLoad: Iterable<Coordinates<Long, Double>>): ChartController {
  val labeler = object : TimelineChartLabeler {
    override val showPinpointToNearestCoordinate: Boolean = true
    
    override fun createLabel(coordinates: Coordinates<Long, Double>): String? {
      // Labels only values within 0 to 1: 0.25 formats as the locale's percent form of 25%.
      // Out-of-range values get no label.
      if (coordinates.y in 0.0..1.0) {
        val percent = NumberFormat.getPercentInstance().format(coordinates.y)
        return profilerMessage(
          "jfr.ui.timeline.cpu.load.label",
          percent
        )
      }
      return null
    }
  }
  val customize: LineDataset<Long, Double>.() -> Unit = {
    lineColor = JBColor.BLUE
  }
  return ChartController(cpuUserLoad, customize, labeler)
}

@NlsSafe
private fun getTypeHandlingValueString(value: Any?): String =
  TypeHandling.getValueString(value) ?: "null"

/**
 * Removes the event type and stack trace attributes, which the event browser either shows
 * elsewhere or adds back on its own.
 */
private fun Collection<IAttribute<*>>.filterMetaAttributes(): List<IAttribute<*>> =
  filter { it != JfrAttributes.EVENT_TYPE && it != JfrAttributes.EVENT_STACKTRACE }

private fun getFilter(eventTypes: List<IType<IItem>>): IItemFilter =
  ItemFilters.type(eventTypes.map { it.identifier }.toSet()) // items where event type is in eventTypes

private fun warnNull(name: String) {
  // Logs through the logger of the JFR profiler data class, naming the accessor that was missing.
  Logger.getInstance(JFRProfilerData::class.java).warn("Unable to access CPU_LOAD: $name is null")
}
