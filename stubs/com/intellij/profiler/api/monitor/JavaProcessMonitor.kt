// Stand-in for the profiler core's JVM monitor (outside code): connects to a local JVM through the attach API and its management agent.
package com.intellij.profiler.api.monitor

import com.sun.management.HotSpotDiagnosticMXBean
import com.sun.management.OperatingSystemMXBean
import com.sun.tools.attach.VirtualMachine
import java.io.IOException
import java.lang.management.ManagementFactory
import java.lang.management.MemoryMXBean
import java.lang.management.ThreadMXBean
import javax.management.MBeanServerConnection
import javax.management.ObjectName
import javax.management.remote.JMXConnectorFactory
import javax.management.remote.JMXServiceURL

object JavaProcessMonitor {
  /** The platform beans of one connected JVM. */
  class Monitor(val connection: MBeanServerConnection) {
    val threadBean: ThreadMXBean by lazy { bean(ManagementFactory.THREAD_MXBEAN_NAME, ThreadMXBean::class.java) }
    val memoryBean: MemoryMXBean by lazy { bean(ManagementFactory.MEMORY_MXBEAN_NAME, MemoryMXBean::class.java) }
    val operatingSystemBean: OperatingSystemMXBean by lazy { bean(ManagementFactory.OPERATING_SYSTEM_MXBEAN_NAME, OperatingSystemMXBean::class.java) }

    fun <T> bean(name: String, type: Class<T>): T = ManagementFactory.newPlatformMXBeanProxy(connection, name, type)

    /** Runs a diagnostic command (as jcmd would, e.g. `jfrStart`) with its arguments. */
    fun diagnosticCommand(command: String, vararg args: String): String? =
      connection.invoke(ObjectName("com.sun.management:type=DiagnosticCommand"), command, arrayOf<Any>(args), arrayOf(Array<String>::class.java.name)) as String?
  }

  /** Runs [block] with the beans of JVM [pid]; the connection is closed afterwards. Failing to attach gives an IOException. */
  fun <T> connect(pid: Int, block: (Monitor) -> T): T {
    if (pid.toLong() == ProcessHandle.current().pid()) return block(Monitor(ManagementFactory.getPlatformMBeanServer()))
    val vm = try {
      VirtualMachine.attach(pid.toString())
    } catch (e: Exception) {
      throw e as? IOException ?: IOException("Cannot attach to $pid: ${e.message}", e)
    }
    try {
      JMXConnectorFactory.connect(JMXServiceURL(vm.startLocalManagementAgent())).use { return block(Monitor(it.mBeanServerConnection)) }
    } finally {
      vm.detach()
    }
  }

  /** Writes the live objects of JVM [pid] to [path], which must end in `.hprof` and not exist yet. */
  fun dumpHeap(pid: Int, path: String) = connect(pid) {
    it.bean("com.sun.management:type=HotSpotDiagnostic", HotSpotDiagnosticMXBean::class.java).dumpHeap(path, true)
  }
}
