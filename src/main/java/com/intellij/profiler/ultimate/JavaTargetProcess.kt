package com.intellij.profiler.ultimate

import com.intellij.execution.process.ProcessInfo
import com.intellij.openapi.project.Project
import com.intellij.profiler.api.AttachableTargetProcess
import com.sun.tools.attach.VirtualMachine
import java.io.File

/**
 * A local JVM. [fullName] is what the attach API lists for it: the main class or jar, then the
 * program arguments.
 */
class JavaTargetProcess(pid: Int, fullName: String, val processInfo: ProcessInfo, private val arguments: List<String>) :
  AttachableTargetProcess(pid, fullName) {
  /** The simple main-class name or the jar's file name; the executable's name when the JVM lists none. */
  val shortName: String = fullName.substringBefore(' ').let { main ->
    when {
      main.isEmpty() -> processInfo.executableName
      main.endsWith(".jar") -> File(main).name
      else -> main.substringAfterLast('.').substringAfterLast('/')
    }
  }

  val commandLine: String get() = processInfo.commandLine

  /** The options before the main class or `-jar`. */
  val jvmArgs: String? = jvmOptions(arguments).joinToString(" ").ifEmpty { null }

  /** The last `-XX:±PreserveFramePointer` wins. */
  val preserveFramePointer: Boolean
    get() = jvmOptions(arguments).lastOrNull { it.endsWith("PreserveFramePointer") && it.startsWith("-XX:") } == "-XX:+PreserveFramePointer"

  companion object {
    private val OPTIONS_WITH_VALUE = setOf("-cp", "-classpath", "--class-path", "-p", "--module-path", "--add-modules", "--add-opens", "--add-exports")

    private fun jvmOptions(arguments: List<String>): List<String> {
      val end = arguments.indices.firstOrNull { i ->
        val arg = arguments[i]
        arg == "-jar" || arg == "-m" || arg == "--module" || !arg.startsWith("-") && arguments.getOrNull(i - 1) !in OPTIONS_WITH_VALUE
      } ?: arguments.size
      return arguments.subList(0, end)
    }
  }
}

/**
 * The JVMs of this user on this machine, this one included, as the attach API lists them; listing
 * attaches to none of them. Entries whose pid is not a number or whose process is gone are skipped.
 */
fun getAllJavaProcesses(project: Project?): List<JavaTargetProcess> = VirtualMachine.list().mapNotNull { descriptor ->
  val pid = descriptor.id().toIntOrNull() ?: return@mapNotNull null
  val info = ProcessHandle.of(pid.toLong()).orElse(null)?.info() ?: return@mapNotNull null
  val executable = info.command().orElse("java")
  val arguments = info.arguments().orElse(emptyArray()).toList()
  val processInfo = ProcessInfo(pid, info.commandLine().orElse(executable), arguments.joinToString(" "),
                                File(executable).name.removeSuffix(".exe"), info.command())
  JavaTargetProcess(pid, descriptor.displayName(), processInfo, arguments)
}
