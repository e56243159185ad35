package com.intellij.profiler.ultimate.welcome

import com.intellij.profiler.CommonProfilerUISettings
import com.intellij.profiler.ui.BACKGROUND
import com.intellij.profiler.ultimate.JavaTargetProcess
import com.intellij.ui.components.JBTreeTable
import com.intellij.util.ui.JBUI
import java.awt.Color
import javax.swing.JTable
import javax.swing.SwingUtilities

/** A row of the process list: a local JVM, and whether it is this IDE or was started by it. */
class MyProcess(val process: JavaTargetProcess, val isCurrentIde: Boolean, val startedFromIde: Boolean) {
  val pid: Int get() = process.pid

  /** This IDE, build tools, compiler daemons, JDK tools and language servers. */
  fun isDevelopmentTool(): Boolean {
    if (isCurrentIde) return true
    val main = process.fullName.substringBefore(' ')
    val name = main.substringAfterLast('/').substringAfterLast('\\')
    return DEVELOPMENT_TOOLS.any { main.startsWith(it) || name.startsWith(it) }
  }

  override fun toString() = process.shortName

  companion object {
    private val DEVELOPMENT_TOOLS = listOf(
      "org.gradle.launcher.daemon.", "org.gradle.wrapper.", "gradle-launcher", "org.codehaus.plexus.classworlds.launcher.",
      "org.apache.maven.", "org.jetbrains.kotlin.daemon.", "org.jetbrains.jps.cmdline.", "org.jetbrains.idea.maven.server.",
      "jdk.jcmd/", "sun.tools.", "jdk.jconsole/", "sun.tools.jconsole.", "jdk.jshell/", "jdk.internal.jshell.",
      "org.eclipse.jdt.ls.", "org.eclipse.equinox.launcher", "org.jetbrains.kotlin.lsp.", "jdk.jstat/")
  }
}

/** The root of the process list. */
class LocalProcessRoot {
  override fun toString() = "Local"
}

val processDistinctKey: (JavaTargetProcess) -> Any = { it.pid }

/** By short name, ignoring case, then by pid, so the order stays put between refreshes. */
class ProcessComparator : Comparator<JavaTargetProcess> {
  override fun compare(a: JavaTargetProcess, b: JavaTargetProcess) =
    compareValuesBy(a, b, { it.shortName.lowercase() }, { it.pid })
}

class ProcessAttachMapper(private val descendants: Set<Int>, private val currentPid: Int) : (JavaTargetProcess) -> MyProcess {
  override fun invoke(process: JavaTargetProcess) = MyProcess(process, process.pid == currentPid, process.pid in descendants)
}

/** The share of the whole machine's CPU each process used while sampling. */
class CpuLoadHelper {
  /** Samples each pid's CPU time twice, [sampleMillis] apart; pids without two samples are left out, and null means none had them. */
  fun run(pids: Set<Int>, sampleMillis: Int): Map<Int, Double>? {
    fun sample() = pids.mapNotNull { pid ->
      ProcessHandle.of(pid.toLong()).flatMap { it.info().totalCpuDuration() }.orElse(null)?.let { pid to it.toNanos() }
    }.toMap()
    val start = System.nanoTime()
    val before = sample()
    Thread.sleep(sampleMillis.toLong())
    val after = sample()
    val wall = (System.nanoTime() - start).toDouble() * Runtime.getRuntime().availableProcessors()
    val loads = after.mapNotNull { (pid, cpu) -> before[pid]?.let { pid to ((cpu - it) / wall).coerceIn(0.0, 1.0) } }.toMap()
    return loads.ifEmpty { null }
  }
}

private val IDE_TINT = Color(0xFFF4D6)

/** The hover colour when selected; a tint for this IDE while that option is on; else the table's background. */
fun getBackgroundColor(p: MyProcess?, isSelected: Boolean): Color = when {
  isSelected -> JBUI.CurrentTheme.Table.Hover.background(true)
  p != null && p.isCurrentIde && CommonProfilerUISettings.getInstance().state.processOptions.highlightIdeProcesses -> IDE_TINT
  else -> BACKGROUND
}

fun JTable.getProcessForRow(row: Int): MyProcess? =
  (SwingUtilities.getAncestorOfClass(JBTreeTable::class.java, this) as? JBTreeTable)?.tree?.getPathForRow(row)?.lastPathComponent as? MyProcess
