/*
 * Captures a heap dump of a running Java process into a snapshot folder and records it in the
 * project's profiling history. The action reads the folder from shared profiler settings or falls
 * back to a default. If that folder is missing, it asks the user for one through a modal dialog
 * and aborts if none exists afterwards. The dump itself runs in a background task. Subclasses
 * supply the process id and application name and can react through afterDumpCreated. The same
 * folder dialog is reused from a warning balloon shown when no folder was configured.
 */
package com.intellij.profiler.ultimate.welcome.actions

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.MessageType
import com.intellij.openapi.ui.TextBrowseFolderListener
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.profiler.CommonProfilerUISettings
import com.intellij.profiler.ProfilerManager
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.profiler.api.ProfileHistoryConfiguration
import com.intellij.profiler.api.monitor.JavaProcessMonitor
import com.intellij.profiler.getDefaultSnapshotFolder
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.ui.components.JBTextField
import com.intellij.ui.components.dialog
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.LabelPosition
import com.intellij.ui.dsl.builder.columns
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.io.exists
import com.intellij.util.text.UniqueNameGenerator
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.text.SimpleDateFormat
import java.util.Date
import java.util.function.Supplier
import kotlin.io.path.absolutePathString

/**
 * Subclasses decide which process to dump by supplying processId and applicationName.
 */
abstract class CaptureMemorySnapshot : DumbAwareAction(
  Supplier { profilerMessage("ui.profiler.welcome.screen.processes.capture") },
  AllIcons.Actions.Dump) {

  abstract val processId: Int
  abstract val applicationName: String

  override fun actionPerformed(e: AnActionEvent) {
    val pid = processId
    // A negative id means there is no process to dump, so the action silently does nothing.
    if (pid < 0) return
    val project = e.project ?: return
    // Declared as var because the dialog callback below may replace it.
    var snapshotsFolder: Path = snapshotFolder ?: getDefaultSnapshotFolder()
    if (!snapshotsFolder.exists()) {
      // The dialog blocks until closed, so the callback has already run by the next check. It only
      // runs on OK, and a blank entry maps back to the default folder.
      openDialogToChangeSnapshotFolder(project) { newSnapshotsFolder ->
        snapshotsFolder = newSnapshotsFolder ?: getDefaultSnapshotFolder()
      }
      // Reached again on cancel or when the default folder is still absent, and the capture is
      // abandoned.
      if (!snapshotsFolder.exists()) {
        return
      }
    }

    // The false argument makes the task non-cancellable.
    object : Task.Backgroundable(project, profilerMessage("ui.profiler.welcome.screen.processes.capturing"), false) {
      override fun run(progressIndicator: ProgressIndicator) {
        val appName = applicationName
        // Picks a name that no entry in the snapshot folder uses yet
        val heapDumpFileName = UniqueNameGenerator.generateUniqueName(
          "",
          format(pid, appName),
          ".hprof",
          "_",
          ""
        ) { base ->
          Files.list(snapshotsFolder).use { stream ->
            !stream.anyMatch {
              // The folder is listed again for each candidate name, and use closes each stream.
              it.fileName.toString() == base
            }
          }
        }

        val file = snapshotsFolder.resolve(heapDumpFileName).toFile()
        try {
          JavaProcessMonitor.dumpHeap(pid, file.absolutePath)
          // Registration happens before afterDumpCreated, so the hook sees the dump already in
          // history.
          ProfileHistoryConfiguration.getInstance(project).register(file)

          afterDumpCreated(project, file)

          // True when settings hold no folder or a blank one, which means the default folder was
          // used. The balloon's action expires it only if the user confirms the dialog.
          if (snapshotFolder == null) {
            ProfilerToolWindowManager.getInstance(project).showBalloon(profilerMessage("ui.profiler.welcome.screen.snapshots.folder.balloon.setFolder.text", snapshotsFolder.toAbsolutePath().toString()), MessageType.WARNING) { notification ->
              notification.addAction(DumbAwareAction.create(profilerMessage("ui.profiler.welcome.screen.snapshots.folder.changeFolder.action.text")) {
                if (openDialogToChangeSnapshotFolder(project)) {
                  notification.expire()
                }
              })
            }
          }
        } catch (e: IOException) {
          // Only IOException is reported here; other exceptions leave the task uncaught.
          ProfilerManager.showStickyError(profilerMessage("ui.profiler.welcome.screen.processes.capturing.error", appName), project)
          logger<JavaProcessMonitor>().info(e)
        }
      }
    }.queue()
  }

  // No-op by default; it runs on the background task's thread after the dump is registered.
  open fun afterDumpCreated(project: Project, file: File) {}

  companion object {
    @JvmStatic
    fun format(processId: Int, appName: String): String {
      // The timestamp has one-second resolution. For example, app "demo" with pid 42 yields
      // "demo_42_" followed by the local time, so two dumps in the same second share a base name.
      val format = SimpleDateFormat("dd.MM.yyyy_HH.mm.ss").format(Date())
      return "${appName}_${processId}_${format}"
    }

    /**
     * A null or blank stored string reads as null. The setter is private, so only the dialog below
     * changes the setting.
     */
    var snapshotFolder: Path?
      get() = CommonProfilerUISettings.getInstance().state.snapshotOptions.folder
        ?.takeUnless { it.isBlank() }
        ?.let { Path.of(it) }
      private set(value) {
        CommonProfilerUISettings.getInstance().state.snapshotOptions.folder = value?.absolutePathString()
      }

    fun openDialogToChangeSnapshotFolder(project: Project, onFolderChange: (Path?) -> Unit = {}): Boolean {
      val folderField = TextFieldWithBrowseButton.NoPathCompletion().apply {
        (textField as? JBTextField)?.let { primaryTextField ->
          primaryTextField.emptyText.setText(getDefaultSnapshotFolder().toString())
        }
        // Left empty when nothing is configured, so the placeholder shows the default folder.
        text = snapshotFolder?.toAbsolutePath()?.toString() ?: ""
        addBrowseFolderListener(TextBrowseFolderListener(FileChooserDescriptorFactory.createSingleFolderDescriptor(), project))
      }

      val result = dialog(
        profilerMessage("ui.profiler.welcome.screen.snapshots.noFolder.title"),
        panel {
          row {
            cell(folderField)
              .label(profilerMessage("ui.profiler.welcome.screen.snapshots.noFolder.label.text"), LabelPosition.TOP)
              .comment(profilerMessage("ui.profiler.welcome.screen.snapshots.noFolder.comment.text"))
              .align(AlignX.FILL)
              .columns(36)
          }
        },
        focusedComponent = folderField.textField,
        ok = {
          if (folderField.text.isNotBlank() && !Path.of(folderField.text).exists()) {
            // A blank field is accepted and means the default folder; non-blank text must name an
            // existing path.
            listOf(
              ValidationInfo(
                profilerMessage("ui.profiler.welcome.screen.snapshots.folder.noFolder.text"),
                folderField.textField
              )
            )
          }
          else null
        }
      ).showAndGet()

      // On OK, a blank field clears the setting and any other text is stored as an absolute path.
      // The callback receives the same value.
      if (result) {
        var newFolder: Path?
        if (folderField.text.isBlank()) {
          newFolder = null
          snapshotFolder = newFolder
        }
        else {
          newFolder = Path.of(folderField.text)
          snapshotFolder = newFolder
        }
        onFolderChange(newFolder)
      }

      // True only if the user confirmed the dialog.
      return result
    }
  }
}
