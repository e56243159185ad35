// Stand-in for the profiler core's snapshot files (outside code): where a new snapshot goes, the chosen snapshot folder or else the default one.
package com.intellij.profiler

import java.io.File
import java.nio.file.Files
import java.nio.file.Path

class SnapshotFile(val dumpFile: File) {
  override fun toString() = dumpFile.path
}

/** `<folder>/<name>_<time>.<ext>`, path separators in [name] (a module or jar path) made `_`; [kind] names the profiler that writes it. */
fun createSnapshotFile(name: String, time: Long, kind: String, ext: String): SnapshotFile {
  val folder = CommonProfilerUISettings.getInstance().state.snapshotOptions.folder?.takeIf { it.isNotBlank() }?.let(Path::of) ?: getDefaultSnapshotFolder()
  return SnapshotFile(Files.createDirectories(folder).resolve("${name.replace(Regex("[/\\\\]"), "_")}_$time.$ext").toFile())
}

/** `~/snapshots`; it may not exist yet. */
fun getDefaultSnapshotFolder(): Path = Path.of(System.getProperty("user.home"), "snapshots")
