// Stand-in for the profiler core's import statistics (outside code): where an opened snapshot came from.
package com.intellij.profiler.statistics

enum class SnapshotImportOrigin { RECENT, OPEN_FILE, REOPEN_FROM_WIDGET }

open class SnapshotImportSource(id: String) {
  object External : SnapshotImportSource("external")
}

class SnapshotImportEventData(origin: SnapshotImportOrigin, source: SnapshotImportSource)
