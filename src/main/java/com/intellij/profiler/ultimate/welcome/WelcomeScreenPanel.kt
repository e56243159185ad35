/*
 * Builds a two-pane profiler home screen: a tree-table of local Java processes on the left and a
 * tree of recent profiler snapshots on the right, joined by a splitter. While the panel is
 * showing, a pooled-thread Alarm scans processes and samples CPU load every second, then hands the
 * results to the event thread, where the process model diffs them by pid and fires only insert and
 * remove events. The snapshot tree is rebuilt from the project's profile history when the panel is
 * shown, and each tree receives that rebuild as its onUpdate callback. A shared hover listener
 * selects the row under the mouse and sets its tooltip and cursor. Clicks, context actions and
 * data lookups then act on that selection, and it stays fixed while the snapshot popup menu is
 * open.
 */
package com.intellij.profiler.ultimate.welcome

import com.intellij.icons.AllIcons
import com.intellij.ide.actions.RevealFileAction
import com.intellij.ide.ui.laf.darcula.DarculaTableHeaderUI
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.HtmlChunk
import com.intellij.openapi.util.text.StringUtil
import com.intellij.profiler.CommonProfilerUISettings
import com.intellij.profiler.actions.ImportProfilerResultAction
import com.intellij.profiler.api.ProfileHistoryConfiguration
import com.intellij.profiler.api.ProfilerDumpDescriptor
import com.intellij.profiler.statistics.ProfilerUsageTriggerCollector
import com.intellij.profiler.statistics.SnapshotImportEventData
import com.intellij.profiler.statistics.SnapshotImportOrigin
import com.intellij.profiler.statistics.SnapshotImportSource
import com.intellij.profiler.ui.applyDefaultBackground
import com.intellij.profiler.ui.treetable.DefaultTreeTableCellRenderer
import com.intellij.profiler.ui.treetable.MouseAwareTreeCellRendererPanel
import com.intellij.profiler.ultimate.JavaTargetProcess
import com.intellij.profiler.ultimate.getAllJavaProcesses
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.profiler.ultimate.settings.JVMProfilerConfigurable
import com.intellij.profiler.ultimate.welcome.actions.CaptureMemorySnapshot
import com.intellij.ui.ComponentUtil
import com.intellij.ui.JBColor
import com.intellij.ui.OnePixelSplitter
import com.intellij.ui.PopupHandler
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBPanelWithEmptyText
import com.intellij.ui.components.JBTreeTable
import com.intellij.ui.components.panels.HorizontalLayout
import com.intellij.ui.components.panels.NonOpaquePanel
import com.intellij.ui.hover.HoverListener
import com.intellij.ui.render.RenderingUtil
import com.intellij.ui.tree.BaseTreeModel
import com.intellij.ui.treeStructure.Tree
import com.intellij.ui.treeStructure.treetable.TreeTableModel
import com.intellij.util.Alarm
import com.intellij.util.text.DateFormatUtil
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.JBUI.Borders.empty
import com.intellij.util.ui.JBUI.Borders.emptyLeft
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.components.BorderLayoutPanel
import com.intellij.util.ui.tree.TreeUtil
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Component
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Font
import java.awt.Point
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.io.File
import java.nio.file.Files
import java.util.function.Supplier
import java.util.stream.Collectors
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.JViewport
import javax.swing.SwingConstants
import javax.swing.SwingUtilities
import javax.swing.event.PopupMenuEvent
import javax.swing.event.PopupMenuListener
import javax.swing.plaf.FontUIResource
import javax.swing.plaf.LabelUI
import javax.swing.plaf.TreeUI
import javax.swing.plaf.basic.BasicTableHeaderUI
import javax.swing.plaf.basic.BasicTreeUI
import javax.swing.table.JTableHeader
import javax.swing.table.TableCellRenderer
import javax.swing.tree.TreePath

/**
 * Acts as the parent Disposable of the Alarm, so disposing the panel also disposes the timer.
 * Process polling runs only between addNotify and removeNotify.
 */
class WelcomeScreenPanel(private val project: Project) : BorderLayoutPanel(), Disposable {
    /**
     * Both views get runSnapshotListUpdate as their onUpdate callback, so code holding either view
     * can have the history list rebuilt.
     */
    private val processTree = MyProcessesTree(::runSnapshotListUpdate)
    private val snapshotList = MySnapshotTree(project, ::runSnapshotListUpdate)
    private val alarm = Alarm(Alarm.ThreadToUse.POOLED_THREAD, this)
    /**
     * Set to null after the first sampling failure, so later polls skip CPU measurement and fall
     * back to an empty load map.
     */
    private var cpuLoadHelper: CpuLoadHelper? = CpuLoadHelper()

    private val mouseMotionListener: MyComponentHoverListener

    init {
        initComponents()
        // One listener instance serves both views and the snapshot popup, so opening that popup
        // pauses hover tracking in both views.
        mouseMotionListener = MyComponentHoverListener()
        mouseMotionListener.addTo(processTree, this)
        mouseMotionListener.addTo(snapshotList, this)
        // Only the snapshot tree's context menu pauses hover tracking; no popup listener is
        // registered for the process tree here.
        snapshotList.menu.component.addPopupMenuListener(mouseMotionListener)
    }

    override fun addNotify() {
        super.addNotify()
        // Showing the panel refreshes the history and starts polling. removeNotify cancels polling
        // again, so no scan runs while the panel is detached, which runProcessListUpdate asserts.
        runSnapshotListUpdate()
        scheduleProcessListUpdate()
    }

    override fun removeNotify() {
        cancelProcessListUpdate()
        super.removeNotify()
    }

    /**
     * Starts the self-rescheduling poll with no initial delay. The assertion inside run expects
     * exactly one active request, so only one such chain may run at a time.
     */
    fun scheduleProcessListUpdate() {
        // This is an anonymous object rather than a lambda so the runnable can pass itself back to
        // addRequest.
        alarm.addRequest(object : Runnable {
            override fun run() {
                assert(alarm.activeRequestCount == 1) { "Try add request into non empty queue" }
                // Rescheduling happens before the scan, so the one-second cadence continues even
                // if runProcessListUpdate throws. Only cancelling the Alarm ends the chain.
                alarm.addRequest(this, UPDATE_TIME)
                runProcessListUpdate()
            }
        }, 0)
    }

    fun cancelProcessListUpdate() {
        alarm.cancelAllRequests()
    }

    /**
     * Runs on the Alarm's pooled thread. Process discovery and CPU sampling happen here, off the
     * event thread, and the results reach the Swing model only through invokeLater.
     */
    private fun runProcessListUpdate() {
        assert(isShowing) { "Panel must be visible to update. Parent = $parent" }
        val currentProcess = ProcessHandle.current()
        val currentProcessId = currentProcess.pid().toInt()
        // The pid of the IDE process and the pids of its descendants go to ProcessAttachMapper,
        // which turns each process into a MyProcess row.
        val descendants = currentProcess.descendants().map { it.pid().toInt() }.collect(Collectors.toSet())
        // distinctBy keeps the first process for each processDistinctKey value, so duplicates are
        // dropped before sorting and mapping.
        val all = getAllJavaProcesses(null).asSequence()
            .distinctBy(processDistinctKey)
            .sortedWith(ProcessComparator())
            .map(ProcessAttachMapper(descendants, currentProcessId))
            .toList()

        val cpu = try {
            // When no helper is left this yields an empty map, so the load column shows no values
            // instead of failing on every poll.
            cpuLoadHelper?.run(all.map { it.pid }.toSet(), 500) ?: emptyMap()
        } catch (e: Throwable) {
            // Any Throwable, Errors included, turns off CPU sampling for this panel for good. The
            // helper is dropped and the load column is removed on the event thread.
            Logger.getInstance(WelcomeScreenPanel::class.java).error(e)
            cpuLoadHelper = null
            ApplicationManager.getApplication().invokeLater { processTree.removeCpuColumn() }
            null
        }
        // The development-tool filter setting is read on every poll, so toggling it takes effect
        // within one update interval.
        val locals = if (CommonProfilerUISettings.getInstance().state.processOptions.filterDevelopmentTools) {
            all.filterNot { it.isDevelopmentTool() }
        } else {
            all
        }
        ApplicationManager.getApplication().invokeLater {
            (processTree.model as MyProcessModel).apply {
                // Assigning locals fires tree insert and remove events, so it must happen on the
                // event thread. cpus fires nothing and is picked up by the repaint below.
                this.locals = locals
                this.cpus = cpu ?: emptyMap()
                processTree.tree.expandPath(TreePath(root))
                // Hiding the tree when no process remains lets the enclosing panel show its empty
                // text with the settings link.
                processTree.isVisible = this.locals.isNotEmpty()
            }
            processTree.repaint()
        }
    }

    /**
     * Replaces the whole model instead of patching it. It then shows or hides every sibling of the
     * scroll pane, the header and the Open button, according to whether the tree is empty.
     */
    private fun runSnapshotListUpdate() {
        val history = ProfileHistoryConfiguration.getInstance(project).history()
        snapshotList.model = MySnapshotModel(history)
        // The tree must already sit in its scroll pane inside the history panel, so this may run
        // only after createDumpHistoryPanel.
        val centerPanel = ComponentUtil.getScrollPane(snapshotList)!!
        val rightPanel = centerPanel.parent
        assert(rightPanel.layout is BorderLayout)
        rightPanel.components.forEach {
            // With no history, everything except the list is hidden, leaving the tree's empty text
            // and its open-snapshot link as the only content.
            if (it !== centerPanel) {
                it.isVisible = !snapshotList.isEmpty
            }
        }
    }

    /**
     * The process pane is first and the history pane second. Both are focusable, so keyboard focus
     * can rest on either side.
     */
    private fun initComponents() {
        val splitter = OnePixelSplitter().apply {
            firstComponent = createApplicationProcessPanel().apply {
                isFocusable = true
            }
            secondComponent = createDumpHistoryPanel().apply {
                isFocusable = true
            }
        }
        addToCenter(splitter)
        border = empty()
        // This call comes after both panes exist, which satisfies the scroll-pane precondition of
        // runSnapshotListUpdate.
        runSnapshotListUpdate()
    }

    private fun createApplicationProcessPanel(): JComponent {
        val result = JBPanelWithEmptyText(BorderLayout()).apply {
            emptyText.appendText(profilerMessage("ui.profiler.welcome.screen.processes.notfound"))
            emptyText.appendSecondaryText(
                profilerMessage("ui.profiler.welcome.screen.processes.configure"),
                SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES
            ) {
                (it.source as? MouseEvent)?.apply {
                    // The link handler gets the click event, so the settings group opens at the
                    // click point in the clicked component.
                    ActionManager.getInstance()
                        .createActionPopupMenu("ProfilerHomeTabSettings", processTree.settings)
                        .component
                        .show(source as Component, x, y)
                }
            }
            isOpaque = true
            // A lazy color re-reads the editor background each time it is used, so the panel
            // follows theme changes.
            background = JBColor.lazy(UIUtil::getEditorPaneBackground)
            add(processTree, BorderLayout.CENTER)
        }
        // The tree stays hidden until a poll finds a process, so the empty text shows during the
        // first scan.
        processTree.isVisible = false
        return result
    }

    /**
     * Assembles the history pane: a bold header on top, the scrollable snapshot tree in the center
     * and an Open button at the bottom. runSnapshotListUpdate toggles the visibility of the header
     * and the button.
     */
    private fun createDumpHistoryPanel(): JComponent {
        val topPanel = object : BorderLayoutPanel() {
            // Borrows the process table's background, so both halves of the splitter match.
            override fun getBackground(): Color = processTree.table.background
        }.apply {
            addToTop(
                MyHeader(
                    profilerMessage("ui.profiler.welcome.screen.snapshots")
                )
            )
            ScrollPaneFactory.createScrollPane(snapshotList).apply {
                border = empty()
            }.also { addToCenter(it) }
        }

        val openSnapshot = JButton(profilerMessage("ui.profiler.welcome.screen.snapshots.open")).apply {
            toolTipText = profilerMessage("ui.profiler.welcome.screen.snapshots.hint3")
            isOpaque = false
            addActionListener {
                ProfilerUsageTriggerCollector.logWelcomePanelInteraction(project, ProfilerUsageTriggerCollector.WelcomePanelActionFusDescriptor.OPEN_SNAPSHOT_BUTTON)
                browseAndOpenSnapshot(project)
            }
        }

        topPanel.addToBottom(
            NonOpaquePanel(
                HorizontalLayout(INDENT / 2),
                openSnapshot
            ).apply {
                // Top and right padding is one INDENT and left and bottom padding is half of it:
                // 10 and 5 pixels at scale 1.
                border = empty(INDENT, INDENT / 2, INDENT / 2, INDENT)
            }
        )

        return topPanel
    }

    /**
     * Cancelling here drops any pending scan at once, ahead of the Alarm's own disposal with this
     * parent.
     */
    override fun dispose() {
        alarm.cancelAllRequests()
    }

    /**
     * Drives hover selection in both views: the row under the mouse becomes the selected row,
     * which OnClick and the context actions later read. It pauses while the snapshot popup is
     * visible, so the right-clicked row stays selected while its actions run.
     */
    inner class MyComponentHoverListener : HoverListener(), PopupMenuListener {
        private var isEnabled = true

        override fun mouseEntered(component: Component, x: Int, y: Int) {
            // Entering counts as a move, so the row under the pointer is selected immediately.
            mouseMoved(component, x, y)
        }

        override fun mouseMoved(component: Component, x: Int, y: Int) {
            // While paused, only tooltips are cleared. Selection is left as it was, so popup
            // actions still see the row they were opened on.
            if (!isEnabled) {
                if (component === snapshotList) {
                    snapshotList.toolTipText = null
                }

                if (component === processTree) {
                    processTree.tree.toolTipText = null
                    processTree.table.toolTipText = null
                }
                return
            }

            if (component === snapshotList) {
                val path = TreeUtil.getPathForLocation(snapshotList, x, y)
                if (path != null) {
                    snapshotList.selectionPath = path
                    snapshotList.toolTipText = snapshotList.getTooltipText(path)
                    updateCursor(component, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR))
                } else {
                    // The pointer is over blank space below the rows, so this behaves as if the
                    // pointer had left the component.
                    mouseExited(component)
                }
            }

            if (component === processTree) {
                // Events arrive in tree-table coordinates, and the inner tree needs its own
                // coordinates to resolve the row.
                val point: Point = SwingUtilities.convertPoint(processTree, x, y, processTree.tree)
                val path = TreeUtil.getPathForLocation(processTree.tree, point.x, point.y)
                if (path != null) {
                    processTree.tree.selectionPath = path
                    // The same text goes on both the tree and the table half, so the tooltip
                    // appears over whichever part of the row is hovered.
                    processTree.tree.toolTipText = processTree.getToolTipText(path)
                    processTree.table.toolTipText = processTree.getToolTipText(path)
                    updateCursor(component, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR))
                } else {
                    mouseExited(component)
                }
            }
        }

        override fun mouseExited(component: Component) {
            // Selection and cursor are kept while a popup is open, even after the pointer leaves.
            if (!isEnabled) return
            if (component === snapshotList) {
                snapshotList.clearSelection()
                snapshotList.toolTipText = null
                updateCursor(component, Cursor.getDefaultCursor())
            }
            if (component === processTree) {
                processTree.tree.clearSelection()
                processTree.tree.toolTipText = null
                processTree.table.toolTipText = null
                updateCursor(component, Cursor.getDefaultCursor())
            }
        }

        private fun updateCursor(component: Component, cursor: Cursor) {
            // Skips redundant cursor writes and leaves an empty Tree's cursor untouched.
            // processTree is a JBTreeTable, so the emptiness check only affects the snapshot tree.
            if (component.cursor != cursor && (component !is Tree || !component.isEmpty)) {
                component.cursor = cursor
            }
        }

        override fun popupMenuWillBecomeVisible(e: PopupMenuEvent?) {
            isEnabled = false
        }

        override fun popupMenuWillBecomeInvisible(e: PopupMenuEvent?) {
            isEnabled = true
        }

        override fun popupMenuCanceled(e: PopupMenuEvent?) {
            isEnabled = true
        }
    }

    /**
     * A header label that re-applies its bold font, side padding and fixed height on every
     * look-and-feel change.
     */
    private class MyHeader(text: String) : JBLabel(text) {
        override fun setUI(ui: LabelUI?) {
            super.setUI(ui)
            if (font != null) {
                // Wrapping the font in FontUIResource marks it as UI-supplied, so the next
                // look-and-feel update can replace it and this method derives bold again from the
                // new default. The null check covers setUI calls made before any font is
                // installed.
                font = FontUIResource(font.deriveFont(Font.BOLD))
            }
            border = empty(0, INDENT)
            // Keeps the computed width and forces HEADER_HEIGHT, the same height the process table
            // header and its viewport use, so the two panes' headers line up.
            preferredSize = Dimension(preferredSize.width, HEADER_HEIGHT)
        }
    }

    /**
     * In this tree-table the tree renders the DISPLAY_NAME column and the table renders the rest.
     * Both halves share row indices, and the background, selection and click code rely on that.
     */
    inner class MyProcessesTree(val onUpdate: () -> Unit) : JBTreeTable(MyProcessModel()) {
        /**
         * A popup group shown as the More button in the column header; the empty-text link of the
         * process panel opens it too.
         */
        val settings = createProcessColumnAction()
        val actions = DefaultActionGroup()

        init {
            table.emptyText.text = ""
            // The table holds only the columns after DISPLAY_NAME, hence the ordinal minus one:
            // PROCESS_LOAD, ordinal 2, is table column 1.
            table.columnModel.getColumn(MyColumns.PROCESS_LOAD.ordinal - 1).cellRenderer = PercentageRender()
            tree.emptyText.clear()
            // Turns off the platform's expanded-item popup for truncated rows in the tree half.
            tree.expandableItemsHandler.isEnabled = false
            applyDefaultBackground(this)

            tree.cellRenderer = ProcessesTreeRenderer(tree)
            tree.rowHeight = ROW_HEIGHT

            // Selected rows are painted in the table hover color, because hover tracking selects
            // the row under the mouse.
            UIUtil.putClientProperty(
                table,
                RenderingUtil.CUSTOM_SELECTION_BACKGROUND,
                Supplier { JBUI.CurrentTheme.Table.Hover.background(true) }
            )
            OnClick(this, ProcessesClickAction(this@WelcomeScreenPanel)).also {
                it.eventFilter = ProcessesEventFilter
            }

            // Wraps each table cell renderer so table cells get the same left padding, per-process
            // background and tree foreground as the tree half.
            DefaultTreeTableCellRenderer.install(
                this,
                { delegate: TableCellRenderer ->
                    TableCellRenderer { table: JTable, value: Any?, isSelected: Boolean, hasFocus: Boolean, row: Int, column: Int ->
                        val renderer = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column)
                        if (renderer is JComponent) {
                            renderer.border = emptyLeft(INDENT)
                            renderer.background = getBackgroundColor(table.getProcessForRow(row), isSelected)
                            renderer.foreground = UIUtil.getTreeForeground()
                        }
                        renderer
                    }
                }
            )

            customizeTableHeader(table.tableHeader)

            val viewport = ComponentUtil.getScrollPane(tree)?.columnHeader
            // The tree scroll pane's column header is swapped for a bold column title plus a
            // toolbar holding the settings group.
            replaceTableHeader(viewport, tree, MyColumns.DISPLAY_NAME.getColumnName(), settings)

            // Installing a new tree UI resets the border and root handles, so they are re-applied
            // on each UI change. The direct call below covers the UI present at construction.
            tree.addPropertyChangeListener {
                if ("UI" == it.propertyName && it.newValue is BasicTreeUI) {
                    updateBorders(it.newValue as BasicTreeUI)
                }
            }
            updateBorders(tree.ui)

            initActions()
        }

        /**
         * The tree half takes its row background from the table's selected row, so both halves
         * paint the same row as selected.
         */
        override fun getPathBackground(path: TreePath, row: Int): Color {
            val pathComponent = path.lastPathComponent
            return getBackgroundColor(pathComponent as? MyProcess, table.selectedRow == row)
        }

        fun removeCpuColumn() {
            // Removes the CPU column from the table view only; the model still reports it. The
            // remaining columns then get a new split proportion.
            table.columnModel.getColumn(MyColumns.PROCESS_LOAD.ordinal - 1)?.also {
                table.removeColumn(it)
                setColumnProportion(0.05f)
            }
        }

        /**
         * Row actions in menu order: attach, memory snapshot and thread dump, then CPU and memory.
         */
        private fun initActions() {
            actions.add(AttachGroup(AttachProcessesProvider(this)))
            actions.addSeparator()
            actions.add(CaptureSelectedProcessMemorySnapshot(this@WelcomeScreenPanel))
            actions.add(DumpSelectedProcessThreads(this@WelcomeScreenPanel))
            actions.addSeparator()
            actions.add(ShowCpuAndMemory())
        }

        /**
         * Returns null for null paths, the root, or a row without a target process. Otherwise it
         * builds an HTML tooltip with the command line and, when non-empty, the JVM arguments.
         */
        fun getToolTipText(path: TreePath?): String? {
            if (path == null) return null
            val pathComponent = path.lastPathComponent ?: return null
            val process = pathComponent as? MyProcess ?: return null
            val targetProcess = process.process ?: return null
            // shortenTextWithEllipsis caps each value at 106 characters and keeps the last 51. A
            // 300-character command line therefore shows its start, an ellipsis and its final 51
            // characters.
            val tooltipText = HtmlBuilder()
                .append(
                    HtmlChunk.div("white-space: nowrap").children(
                        HtmlChunk.span("font-weight: bold").addText("Command line: "),
                        HtmlChunk.span().addText(StringUtil.shortenTextWithEllipsis(getExecuteCommand(targetProcess), 106, 51))
                    )
                )
            targetProcess.jvmArgs?.takeIf { it.isNotEmpty() }?.also {
                tooltipText.append(
                    HtmlChunk.div("white-space: nowrap").children(
                        HtmlChunk.span("font-weight: bold").addText("JVM arguments: "),
                        HtmlChunk.span().addText(StringUtil.shortenTextWithEllipsis(targetProcess.jvmArgs, 106, 51))
                    )
                )
            }
            return tooltipText.wrapWithHtmlBody().toString()
        }

        private fun updateBorders(ui: TreeUI) {
            if (ui is BasicTreeUI) {
                tree.border = emptyLeft(INDENT)
                tree.showsRootHandles = false
            }
        }

        /**
         * Gives the table header the custom renderer and the shared height and forces the basic
         * header UI. A null header is left alone.
         */
        private fun customizeTableHeader(header: JTableHeader?) {
            if (header != null) {
                header.defaultRenderer = HeaderCellRenderer()
                header.preferredSize = Dimension(header.preferredSize.width, HEADER_HEIGHT)
                header.ui = BasicTableHeaderUI()

                // the Darcula header UI would replace the custom header look
                header.addPropertyChangeListener {
                    // Re-applied on every UI change, since updateUI reinstalls the look and feel's
                    // own header UI.
                    if ("UI" == it.propertyName && it.newValue is DarculaTableHeaderUI) {
                        header.ui = BasicTableHeaderUI()
                    }
                }
            }
        }

        /**
         * Replaces the viewport's contents with a bold title and an optional toolbar. Returns null
         * and changes nothing when there is no viewport or its view is not a table header.
         */
        private fun replaceTableHeader(viewport: JViewport?, target: JComponent, column: String, vararg actions: AnAction): Component? =
            (viewport?.view as? JTableHeader)?.let {
                viewport.run {
                    val label = JBLabel(column).apply {
                        font = font.deriveFont(Font.BOLD)
                    }
                    val wrapper = NonOpaquePanel().apply {
                        layout = HorizontalLayout(INDENT / 2)
                        border = emptyLeft(INDENT)
                        add(label)
                        if (actions.isNotEmpty()) {
                            val group = DefaultActionGroup().apply {
                                actions.forEach { add(it) }
                            }
                            val bar = ActionManager.getInstance().createActionToolbar("ProcessView", group, true).apply {
                                // The toolbar's actions take their data context from the target
                                // component, here the process tree.
                                targetComponent = target
                            }
                            add(bar.component.apply {
                                isOpaque = false
                            })
                        }
                    }
                    preferredSize = Dimension(preferredSize.width, HEADER_HEIGHT)
                    isOpaque = false
                    // The old header view is removed, so only the wrapper remains in the viewport.
                    removeAll()
                    add(wrapper)
                }
            }

        /**
         * A popup group with the More icon and no dropdown arrow. It holds the two display toggles
         * and the links to profiler settings and to the snapshot folder chooser.
         */
        private fun createProcessColumnAction() = DefaultActionGroup().apply {
            isPopup = true
            templatePresentation.icon = AllIcons.Actions.More
            templatePresentation.putClientProperty(ActionButton.HIDE_DROPDOWN_ICON, true)
            add(FilterDevelopmentToolsAction(this@WelcomeScreenPanel,
                profilerMessage("ui.profiler.welcome.screen.actions.show.filterDevelopmentTools")))
            add(HighlightIdeProcessesAction(this@WelcomeScreenPanel,
                profilerMessage("ui.profiler.welcome.screen.actions.show.highlightIdeProcesses")))
            addSeparator()
            add(
                DumbAwareAction.create(profilerMessage("ui.profiler.welcome.screen.processes.edit")) { event ->
                    ProfilerUsageTriggerCollector.logWelcomePanelInteraction(project, ProfilerUsageTriggerCollector.WelcomePanelActionFusDescriptor.EDIT_CONFIGURATIONS)
                    ShowSettingsUtil.getInstance().showSettingsDialog(event.project, JVMProfilerConfigurable::class.java)
                }.apply {
                    templatePresentation.icon = AllIcons.General.Settings
                }
            )

            add(
                DumbAwareAction.create(profilerMessage("ui.profiler.welcome.screen.snapshots.setFolder")) { event ->
                    event.project?.also {
                        ProfilerUsageTriggerCollector.logWelcomePanelInteraction(it, ProfilerUsageTriggerCollector.WelcomePanelActionFusDescriptor.CHANGE_SNAPSHOT_FOLDER)
                        CaptureMemorySnapshot.openDialogToChangeSnapshotFolder(it)
                    }
                }
            )
        }

        /**
         * Picks a readable command. A launcher named java yields the full command line. Any other
         * executable yields its canonical path when its args are blank and the path is known,
         * otherwise its name plus args.
         */
        private fun getExecuteCommand(process: JavaTargetProcess): String {
            val info = process.processInfo
            return if ("java" == info.executableName) {
                process.commandLine
            } else {
                val args = info.args
                if (args.isBlank() && info.executableCannonicalPath.isPresent) {
                    info.executableCannonicalPath.get()
                } else {
                    info.executableName + " " + info.args
                }
            }
        }

        abstract inner class ProcessAction(
            title: String,
            val block: (ProcessAction, AnActionEvent) -> Unit,
        ) : DumbAwareAction(title) {
            /**
             * Read at call time from the tree selection, which hover tracking keeps on the row
             * under the mouse. Null with no selection or when the root is selected.
             */
            val process: JavaTargetProcess?
                get() = (tree.selectionPath?.lastPathComponent as? MyProcess)?.process

            override fun actionPerformed(e: AnActionEvent) {
                block(this, e)
            }
        }

        inner class ShowCpuAndMemory : ProcessAction(profilerMessage("ui.profiler.welcome.screen.processes.cpuandmemory"), ShowCpuAndMemoryBlock(this@WelcomeScreenPanel))
    }

    /**
     * Model behind the process tree-table: one hidden root whose children are locals. cpus maps
     * each pid to a load value, which the load column multiplies by 100.
     */
    private class MyProcessModel : BaseTreeModel<Any>(), TreeTableModel {
        var cpus = emptyMap<Int, Double>()
        var locals = emptyList<MyProcess>()
            set(value) {
                // notify the tree only about the processes that appeared or disappeared
                val oldValue = field.associateBy { it.pid }
                val newValue = value.associateBy { it.pid }
                val common = oldValue.keys.intersect(newValue.keys)
                val old = oldValue.keys.subtract(common)
                val new = newValue.keys.subtract(common)
                // The early return also skips the assignment. When the pid set is unchanged, the
                // model keeps its previous list and MyProcess objects, even if the new list
                // differs in order or content.
                if (old.isEmpty() && new.isEmpty()) return
                val removed = field.filter { old.contains(it.pid) }.toTypedArray()
                // Removed indices are positions in the old list, and inserted indices are
                // positions in the new list. Old pids [1, 2, 3] and new pids [2, 3, 4] give
                // removed pid 1 at index 0 and inserted pid 4 at index 2.
                val removedIndices = IntArray(removed.size) { index -> field.indexOf(removed[index]) }
                val inserted = value.filter { new.contains(it.pid) }.toTypedArray()
                val insertedIndices = IntArray(inserted.size) { index -> value.indexOf(inserted[index]) }
                // The field changes before the events fire, so listeners that query the model
                // already see the new children.
                field = value
                val path = TreePath(root)
                treeNodesRemoved(
                    path,
                    removedIndices,
                    removed
                )
                treeNodesInserted(
                    path,
                    insertedIndices,
                    inserted
                )
            }

        private val localProcessRoot = LocalProcessRoot()
        override fun getRoot(): Any = localProcessRoot

        /**
         * Only the root has children; process rows are leaves.
         */
        override fun getChildren(parent: Any?): List<Any> =
            if (parent == localProcessRoot) locals else emptyList()

        override fun getColumnClass(column: Int): Class<*> = MyColumns.values()[column].getColumnClass()

        override fun getColumnName(column: Int): String = MyColumns.values()[column].getColumnName()

        override fun isCellEditable(node: Any?, column: Int): Boolean = false

        override fun setValueAt(aValue: Any?, node: Any?, column: Int) = throw IllegalStateException("Not implemented")

        override fun getColumnCount(): Int = MyColumns.values().size

        /**
         * Columns are addressed by ordinal, so the enum's declaration order is the model's column
         * order.
         */
        override fun getValueAt(node: Any?, column: Int): Any? = MyColumns.values()[column].getValue(node, this)

        override fun setTree(tree: JTree?) {}
    }

    /**
     * Column definitions in display order; each ordinal is the model column index.
     */
    private enum class MyColumns {
        DISPLAY_NAME {
            // The tree half draws this column itself, so the model supplies no value.
            override fun getValue(node: Any?, model: MyProcessModel): Any? = null

            override fun getColumnClass(): Class<*> = TreeTableModel::class.java

            override fun getColumnName(): String = profilerMessage("ui.profiler.welcome.screen.processes.application")
        },
        PROCESS_ID {
            override fun getValue(node: Any?, model: MyProcessModel): Any? =
                if (node is MyProcess) {
                    node.process.processInfo.pid
                } else null

            override fun getColumnClass(): Class<*> = Integer.TYPE

            override fun getColumnName(): String = profilerMessage("ui.profiler.welcome.screen.processes.pid")

        },
        PROCESS_LOAD {
            override fun getValue(node: Any?, model: MyProcessModel): Any? =
                if (node is MyProcess) {
                    // Load is shown as a truncated whole percentage, so 0.237 becomes 23. The
                    // value is null when no sample exists for the pid, for example after CPU
                    // sampling was turned off.
                    model.cpus[node.pid]?.let { (it * 100).toInt() }
                } else null

            override fun getColumnClass(): Class<*> = Integer.TYPE

            override fun getColumnName(): String = profilerMessage("ui.profiler.welcome.screen.processes.cpu")

            override fun getHorizontalAlignment(): Int = SwingConstants.RIGHT
        };

        abstract fun getValue(node: Any?, model: MyProcessModel): Any?

        open fun getColumnClass(): Class<*> = String::class.java

        open fun getColumnName(): String = ""

        open fun getHorizontalAlignment(): Int = SwingConstants.LEFT

        companion object {
            /**
             * Looks a column up by its displayed title; returns null when no title matches.
             */
            fun findColumnByName(name: String?): MyColumns? = values().firstOrNull { it.getColumnName() == name }
        }
    }

    /**
     * Snapshot history tree that exposes its selected row as SELECTED_ITEM to its context actions.
     */
    class MySnapshotTree(val project: Project, val onUpdate: () -> Unit) : Tree(MySnapshotModel()), DataProvider {
        val menu = MyMenu()

        init {
            // The model's root is the model itself and is hidden, so history entries are the
            // top-level rows.
            isRootVisible = false
            rowHeight = ROW_HEIGHT
            cellRenderer = SnapshotTreeRenderer(this)
            // A press on the selected row opens that snapshot. Entries whose file no longer exists
            // are ignored without any message.
            OnClick(this) { desc: ProfilerDumpDescriptor, _: MouseEvent ->
                if (desc.file.exists()) {
                    ProfilerUsageTriggerCollector.logWelcomePanelInteraction(project, ProfilerUsageTriggerCollector.WelcomePanelActionFusDescriptor.OPEN_RECENT_CLICK)
                    ImportProfilerResultAction.importProfilerDump(
                        project,
                        desc,
                        eventData = SnapshotImportEventData(SnapshotImportOrigin.RECENT, WelcomePanelSnapshotSource)
                    )
                }
            }
            // The PopupHandler shows the context menu on the platform's popup trigger.
            addMouseListener(menu)

            emptyText.appendLine(profilerMessage("ui.profiler.welcome.screen.snapshots.hint"))
            emptyText.appendLine(profilerMessage("ui.profiler.welcome.screen.snapshots.hint2"))
            emptyText.appendLine(
                profilerMessage("ui.profiler.welcome.screen.snapshots.hint3"),
                SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES
            ) {
                ProfilerUsageTriggerCollector.logWelcomePanelInteraction(project, ProfilerUsageTriggerCollector.WelcomePanelActionFusDescriptor.OPEN_SNAPSHOT_HINT)
                browseAndOpenSnapshot(project)
            }

            UIUtil.putClientProperty(
                this,
                RenderingUtil.CUSTOM_SELECTION_BACKGROUND,
                Supplier { JBUI.CurrentTheme.Table.Hover.background(true) }
            )
        }

        /**
         * Prefers the tooltip of a highlighted sub-component inside the renderer when it lies in
         * the hovered row. Otherwise it builds one from the descriptor: the containing folder,
         * plus modification time and size while the file exists.
         */
        fun getTooltipText(path: TreePath?): String? {
            path ?: return null
            val render = cellRenderer as MouseAwareTreeCellRendererPanel
            val highlighted = render.highlightedComponent
            highlighted?.apply {
                // A highlight on a different row means there is no tooltip for the hovered row.
                if (render.highlightedRow != getRowForPath(path)) return null
                return toolTipText
            }
            val descriptor = path.lastPathComponent as? ProfilerDumpDescriptor ?: return null
            return HtmlBuilder()
                .append(
                    HtmlChunk.div().addText(
                        descriptor.file.parent.toString()
                    )
                )
                .also { builder ->
                    descriptor.file.takeIf(File::exists)?.also { file ->
                        builder.append(
                            HtmlChunk.div().addText(
                                DateFormatUtil.formatPrettyDateTime(file.lastModified())
                            )
                        )
                        builder.append(
                            HtmlChunk.div().addText(
                                profilerMessage("ui.profiler.welcome.screen.tooltips.size",
                                        StringUtil.formatFileSize(Files.size(file.toPath())))
                            )
                        )
                    }
                }.wrapWithHtmlBody().toString()
        }

        override fun updateUI() {
            super.updateUI()
            // Re-applied after every look-and-feel change, because a new tree UI resets the border
            // and root handles.
            if (ui is BasicTreeUI) {
                border = emptyLeft(INDENT)
                showsRootHandles = false
            }
        }

        /**
         * Supplies the selected row to SnapshotAction.getDescriptor. Hover tracking keeps that row
         * on the one under the mouse and holds it while the popup is open.
         */
        override fun getData(dataId: String): Any? {
            if (PlatformCoreDataKeys.SELECTED_ITEM.`is`(dataId)) {
                return selectionPath?.lastPathComponent
            }
            return null
        }

        inner class MyMenu : PopupHandler() {
            private val contextActions = DefaultActionGroup()
            val component = ActionManager.getInstance().createActionPopupMenu("ProfilerHomeTabSnapshotPopup", contextActions).component
            init {
                contextActions.add(OpenSnapshotAction())
                contextActions.add(RevealSnapshotAction())
                contextActions.addSeparator()
                contextActions.add(RemoveFromHistoryAction())
            }

            /**
             * Shows the menu that was built once in the constructor; its popup listener pauses
             * hover tracking.
             */
            override fun invokePopup(comp: Component?, x: Int, y: Int) {
                menu.component.show(comp, x, y)
            }
        }

        /**
         * Base for snapshot menu actions. It passes the selected descriptor to the block, or null
         * when the selection is not a snapshot.
         */
        abstract inner class SnapshotAction(
            title: String,
            val block: (SnapshotAction, ProfilerDumpDescriptor?) -> Unit
        ) : DumbAwareAction(title) {
            override fun actionPerformed(e: AnActionEvent) {
                block(this, getDescriptor(e))
            }

            override fun update(e: AnActionEvent) {
                with(e.presentation) {
                    // Disabled unless the selection is a snapshot descriptor with a file.
                    isEnabled = getDescriptor(e)?.file != null
                }
            }

            /**
             * Update runs on a background thread and only reads the data context.
             */
            override fun getActionUpdateThread() = ActionUpdateThread.BGT

            fun getDescriptor(e: AnActionEvent) = e.getData(PlatformCoreDataKeys.SELECTED_ITEM) as? ProfilerDumpDescriptor
        }

        inner class OpenSnapshotAction : SnapshotAction(profilerMessage("ui.profiler.welcome.screen.snapshots.menu.open.action"), OpenSnapshotBlock(this@MySnapshotTree))

        inner class RevealSnapshotAction : SnapshotAction(RevealFileAction.getActionName(), RevealSnapshotBlock(this@MySnapshotTree))

        inner class RemoveFromHistoryAction : SnapshotAction(profilerMessage("ui.profiler.welcome.screen.snapshots.menu.hide.action"), RemoveFromHistoryBlock(this@MySnapshotTree)) {
            /**
             * Enabled whatever the selection; the block receives null when no descriptor is
             * selected.
             */
            override fun update(e: AnActionEvent) {
                e.presentation.isEnabled = true
            }
        }
    }

    /**
     * A tree model whose root is the model itself and whose only children are the history entries.
     */
    private class MySnapshotModel(val history: List<ProfilerDumpDescriptor> = emptyList()) : BaseTreeModel<Any>() {
        override fun getRoot(): MySnapshotModel = this
        override fun getChildren(parent: Any?): List<Any> = if (parent === root) history else emptyList()
    }

    /**
     * Turns a mouse press on the selected row into a typed action. It works on a JTree, or on both
     * halves of a JBTreeTable, and throws at construction for any other component.
     */
    class OnClick<T>(
        val component: Component,
        val action: (T, MouseEvent) -> Unit
    ) : MouseAdapter() {
        /**
         * Initialized during construction, so the mouse listeners are registered as soon as the
         * instance exists.
         */
        private val tree: JTree = findTreeAndInitListeners()
        var eventFilter: (MouseEvent) -> Boolean = WelcomeScreenPanelEventFilter

        private fun findTreeAndInitListeners(): JTree = when (component) {
            is JTree -> component.also {
                component.addMouseListener(this)
            }
            is JBTreeTable -> component.tree.also {
                component.tree.addMouseListener(this)
                component.table.addMouseListener(this)
            }
            else -> throw IllegalStateException("unsupported component")
        }

        override fun mousePressed(e: MouseEvent) {
            if (!eventFilter(e)) return
            // Acts on the current selection rather than on the clicked location; hover tracking
            // has already selected the row under the pointer.
            tree.selectionPath?.let {
                if (checkBounds(e, it)) {
                    it.lastPathComponent?.also {
                        // The cast is unchecked, so T must be the node type of the tree's rows.
                        @Suppress("UNCHECKED_CAST")
                        action(it as T, e)
                    }
                }
            }
        }

        private fun checkBounds(e: MouseEvent, path: TreePath): Boolean {
            val bounds = tree.getPathBounds(path) ?: return false
            // Only the vertical span is checked, so a press anywhere across the row counts,
            // including in the table half. Bounds with y=50 and height=25 accept e.y from 50 to
            // 75.
            return bounds.y <= e.y && e.y <= (bounds.y + bounds.height)
        }
    }

    companion object {
        /**
         * Sizes are getters, so each read applies the current UI scale; INDENT is 10 pixels at
         * scale 1.
         */
        val INDENT: Int
            get() = JBUI.scale(10)

        private val ROW_HEIGHT: Int
            get() = JBUI.scale(25)
        private val HEADER_HEIGHT: Int
            get() = JBUI.scale(30)
        /**
         * Poll period of the Alarm, in milliseconds.
         */
        private const val UPDATE_TIME = 1000

        private fun browseAndOpenSnapshot(project: Project) {
            // When the chooser returns null, nothing is imported.
            ImportProfilerResultAction.chooseProfilerSnapshot(project)?.also { file ->
                ImportProfilerResultAction.importProfilerDump(project, File(file.path), eventData = SnapshotImportEventData(SnapshotImportOrigin.OPEN_FILE, WelcomePanelSnapshotSource))
            }
        }
    }
    /**
     * Import source recorded in usage statistics for snapshots opened from this panel.
     */
    object WelcomePanelSnapshotSource : SnapshotImportSource("welcome_panel")
}
