/*
 * Describes one flight recording: a recording name, the snapshot file it dumps to, and the option
 * list that starts it with the given settings. The create method stamps both the name and the file
 * with the same current time. In the name, it replaces every character that is not a letter, digit
 * or underscore.
 */
package com.intellij.profiler.ultimate.jfr

import com.intellij.profiler.SnapshotFile
import com.intellij.profiler.createSnapshotFile
import com.intellij.profiler.ultimate.JavaProfilerOptions
import java.text.SimpleDateFormat
import java.util.Date

class RecordingConfiguration private constructor(val name: String, override val resultSnapshot: SnapshotFile) : JavaProfilerOptions {
  fun startCommand(startSettings: String?) = listOf("name=\"$name\"",
                                                   "settings=\"$startSettings\"",
                                                   "dumponexit=true",
                                                   "filename=\"${resultSnapshot.dumpFile}\"")

  override fun toString(): String {
    return "RecordingConfiguration(name='$name', resultSnapshot=$resultSnapshot)"
  }

  companion object {
    private val format = SimpleDateFormat("yyyy-MM-dd-HHmmss")

    fun create(name: String, filename: String = name) : RecordingConfiguration {
      val time = System.currentTimeMillis()
      val snapshotFile: SnapshotFile = createSnapshotFile(filename, time, "javaFlightRecorder", "jfr")
      return RecordingConfiguration(sanitizeName("${name} ${format.format(Date(time))}"), snapshotFile)
    }

    private fun sanitizeName(name: String): String {
      // Example: "my app-1" becomes "my_app_1"; the space and the dashes in the appended timestamp
      // become underscores as well.
      return name.map { if(!it.isLetterOrDigit() && it != '_') '_' else it }.joinToString("")
    }
  }
}
