/*
 * Handlers for the profiler home tab's process and snapshot lists. Event filters decide which
 * mouse events reach the handlers. Each process action finds the processes tree again through
 * processesTree and reads its current selection. The snapshot blocks act on the descriptor they
 * are given and do nothing when it is null.
 */
package com.intellij.profiler.ultimate.welcome

import com.intellij.ide.actions.RevealFileAction
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.profiler.CommonProfilerUISettings
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.actions.ImportProfilerResultAction
import com.intellij.profiler.api.ProfileHistoryConfiguration
import com.intellij.profiler.api.ProfilerDumpDescriptor
import com.intellij.profiler.api.registerRunningProfilerProcess
import com.intellij.profiler.statistics.SnapshotImportEventData
import com.intellij.profiler.statistics.SnapshotImportOrigin
import com.intellij.profiler.ultimate.JavaLocalAttachProfilerProvider
import com.intellij.profiler.ultimate.JavaTargetProcess
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.profiler.ultimate.welcome.actions.CaptureMemorySnapshot
import com.intellij.profiler.ultimate.welcome.actions.DumpThreads
import com.intellij.util.ui.UIUtil
import java.awt.event.MouseEvent
import java.io.File
import javax.swing.SwingUtilities
import javax.swing.event.PopupMenuEvent
import javax.swing.event.PopupMenuListener

/**
 * Accepts only a single left click that is not a popup trigger.
 */
object WelcomeScreenPanelEventFilter : (MouseEvent) -> Boolean {
  override fun invoke(e: MouseEvent) = SwingUtilities.isLeftMouseButton(e) && !e.isPopupTrigger && e.clickCount == 1
}

object ProcessesEventFilter : (MouseEvent) -> Boolean {
  /**
   * Acts on press, for the left button or the right one.
   */
  override fun invoke(e: MouseEvent) = e.id == MouseEvent.MOUSE_PRESSED && (SwingUtilities.isLeftMouseButton(e) || SwingUtilities.isRightMouseButton(e))
}

/**
 * Searches the panel's component tree on each call; it is null when there is no processes tree,
 * and callers then do nothing.
 */
private fun processesTree(panel: WelcomeScreenPanel) = UIUtil.findComponentOfType(panel, WelcomeScreenPanel.MyProcessesTree::class.java)

/** Opens the process menu at the click; the clicked row is selected again as the menu closes, before its action runs. */
class ProcessesClickAction(private val panel: WelcomeScreenPanel) : (Any, MouseEvent) -> Unit {
  override fun invoke(node: Any, e: MouseEvent) {
    // Clicks on anything other than a process node are ignored.
    if (node !is MyProcess) return
    val tree = processesTree(panel) ?: return
    // The selection is saved before the menu opens, so it can be put back when the menu closes.
    val path = tree.tree.selectionPath
    val menu = ActionManager.getInstance().createActionPopupMenu("ProfilerHomeTabProcessPopup", tree.actions).component
    menu.addPopupMenuListener(object : PopupMenuListener {
      override fun popupMenuWillBecomeVisible(event: PopupMenuEvent) {}
      override fun popupMenuWillBecomeInvisible(event: PopupMenuEvent) { tree.tree.selectionPath = path }
      override fun popupMenuCanceled(event: PopupMenuEvent) { tree.tree.selectionPath = path }
    })
    // The menu opens at the click point, relative to the clicked component.
    menu.show(e.component, e.x, e.y)
  }
}

class AttachProcessesProvider(private val tree: WelcomeScreenPanel.MyProcessesTree) {
  /**
   * Null when nothing is selected or the selection is not a process node.
   */
  val selected: JavaTargetProcess? get() = (tree.tree.selectionPath?.lastPathComponent as? MyProcess)?.process
}

/** "Attach <profiler>" for each profiler that can attach to the selected process; the session then shows in the tool window. */
class AttachGroup(private val provider: AttachProcessesProvider) : ActionGroup() {
  override fun getChildren(e: AnActionEvent?): Array<AnAction> {
    // Empty when no process is selected.
    val attachers = provider.selected?.let { JavaLocalAttachProfilerProvider.profilersFactory(it) }.orEmpty()
    // A single disabled item stands in, so the menu is never empty.
    if (attachers.isEmpty()) return arrayOf(object : DumbAwareAction(profilerMessage("ui.profiler.welcome.screen.processes.attach.none")) {
      override fun update(e: AnActionEvent) { e.presentation.isEnabled = false }
      override fun actionPerformed(e: AnActionEvent) {}
    })
    // One action per attacher; with no project the action does nothing.
    return attachers.map { attacher ->
      DumbAwareAction.create(profilerMessage("ui.profiler.welcome.screen.processes.attach", attacher.profilerDisplayName)) { event ->
        event.project?.let { attacher.attachProfilerSession(it, ::registerRunningProfilerProcess) }
      }
    }.toTypedArray()
  }
}

/** Captures the selected process's heap; the recent snapshots show it afterwards. */
class CaptureSelectedProcessMemorySnapshot(private val panel: WelcomeScreenPanel) : CaptureMemorySnapshot() {
  /**
   * -1 and "" stand for no selection, and both are set again on each run.
   */
  override var processId = -1
  override var applicationName = ""

  override fun actionPerformed(e: AnActionEvent) {
    val process = processesTree(panel)?.let(::AttachProcessesProvider)?.selected
    processId = process?.pid ?: -1
    applicationName = process?.shortName ?: ""
    // Both values come from the current selection before the inherited action runs.
    super.actionPerformed(e)
  }

  override fun afterDumpCreated(project: Project, file: File) {
    // The refresh is queued onto the Swing event thread; nothing happens if the tree or its update
    // callback is missing.
    SwingUtilities.invokeLater { processesTree(panel)?.onUpdate?.invoke() }
  }
}

class DumpSelectedProcessThreads(private val panel: WelcomeScreenPanel) : DumpThreads() {
  /**
   * Looked up on each call, so it always uses the current selection.
   */
  override fun getJavaProcess() = processesTree(panel)?.let(::AttachProcessesProvider)?.selected
}

/** Opens a tab charting the process's CPU and memory. */
class ShowCpuAndMemoryBlock(panel: WelcomeScreenPanel) : (WelcomeScreenPanel.MyProcessesTree.ProcessAction, AnActionEvent) -> Unit {
  override fun invoke(action: WelcomeScreenPanel.MyProcessesTree.ProcessAction, e: AnActionEvent) {
    // Does nothing without a process or a project.
    val process = action.process ?: return
    val project = e.project ?: return
    // The tab title is the short name with the pid, such as "app (1234)".
    ProfilerToolWindowManager.getInstance(project).addTab(CpuAndMemoryPanel(process), "${process.shortName} (${process.pid})")
  }
}

/** Hides development tools from the next refresh on. */
class FilterDevelopmentToolsAction(panel: WelcomeScreenPanel, text: String) : ToggleAction(text) {
  /**
   * Read from the settings on each access, not cached.
   */
  private val options get() = CommonProfilerUISettings.getInstance().state.processOptions
  override fun isSelected(e: AnActionEvent) = options.filterDevelopmentTools
  override fun setSelected(e: AnActionEvent, state: Boolean) { options.filterDevelopmentTools = state }
}

class HighlightIdeProcessesAction(private val panel: WelcomeScreenPanel, text: String) : ToggleAction(text) {
  private val options get() = CommonProfilerUISettings.getInstance().state.processOptions
  override fun isSelected(e: AnActionEvent) = options.highlightIdeProcesses
  override fun setSelected(e: AnActionEvent, state: Boolean) {
    options.highlightIdeProcesses = state
    // Repainted so the change shows at once.
    panel.repaint()
  }
}

class OpenSnapshotBlock(private val tree: WelcomeScreenPanel.MySnapshotTree) : (WelcomeScreenPanel.MySnapshotTree.SnapshotAction, ProfilerDumpDescriptor?) -> Unit {
  override fun invoke(action: WelcomeScreenPanel.MySnapshotTree.SnapshotAction, d: ProfilerDumpDescriptor?) {
    // Does nothing when the descriptor is missing or its file has been deleted.
    if (d == null || !d.file.exists()) return
    // The import is recorded as coming from the recent-snapshots list of the home panel.
    ImportProfilerResultAction.importProfilerDump(tree.project, d, eventData = SnapshotImportEventData(SnapshotImportOrigin.RECENT, WelcomeScreenPanel.WelcomePanelSnapshotSource))
  }
}

class RevealSnapshotBlock(tree: WelcomeScreenPanel.MySnapshotTree) : (WelcomeScreenPanel.MySnapshotTree.SnapshotAction, ProfilerDumpDescriptor?) -> Unit {
  override fun invoke(action: WelcomeScreenPanel.MySnapshotTree.SnapshotAction, d: ProfilerDumpDescriptor?) {
    // A null descriptor is ignored.
    if (d != null) RevealFileAction.openFile(d.file)
  }
}

/** Drops the entry from the history; the file stays. */
class RemoveFromHistoryBlock(private val tree: WelcomeScreenPanel.MySnapshotTree) : (WelcomeScreenPanel.MySnapshotTree.SnapshotAction, ProfilerDumpDescriptor?) -> Unit {
  override fun invoke(action: WelcomeScreenPanel.MySnapshotTree.SnapshotAction, d: ProfilerDumpDescriptor?) {
    if (d == null) return
    ProfileHistoryConfiguration.getInstance(tree.project).remove(d)
    // The list is refreshed so the removed entry disappears.
    tree.onUpdate()
  }
}
