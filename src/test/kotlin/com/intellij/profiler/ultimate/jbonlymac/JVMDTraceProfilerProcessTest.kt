/*
 * Tests the DTrace-based JVM profiler in three ways. It checks that attach rejects a JVM without
 * -XX:+PreserveFramePointer and one whose agent path is wrong. It runs an end-to-end profile of a
 * child JVM that runs DTraceTarget: it points the agent, dtrace and jattach properties at stub
 * tools, wraps the agent in a shell script, starts the child, attaches, samples, stops, then reads
 * the DataReady call trees and the dump file. It also calls the JIT log parsers for compiled
 * methods, memory ranges and thread lines directly. Every system property it sets is cleared in a
 * finally block.
 */
package com.intellij.profiler.ultimate.jbonlymac

import com.intellij.execution.process.ProcessInfo
import com.intellij.openapi.project.ProjectImpl
import com.intellij.profiler.DummyCallTreeBuilder
import com.intellij.profiler.api.AttachFailedException
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.api.DataReady
import com.intellij.profiler.model.JVMThread
import com.intellij.profiler.model.NativeThread
import com.intellij.profiler.ultimate.JavaTargetProcess
import com.intellij.profiler.ultimate.getAllJavaProcesses
import com.intellij.profiler.ultimate.javaCommand
import com.intellij.profiler.ultimate.jbonlymac.configurations.JVMDTraceProfilerConfigurationState
import com.intellij.profiler.ultimate.model.JavaCachingStackElementReader
import com.intellij.profiler.ultimate.model.UnknownMemoryJavaCall
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.profiler.ultimate.settings.waitFor
import java.io.File
import java.util.Optional
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/**
 * A JVM for DTrace to sample: the "burner" thread runs outer, which calls inner, which is never compiled on its own.
 * It starts after a dozen idle threads, so its stack lies past the first 4 KB of the thread dump.
 * The "lister" thread runs list, whose descriptor holds an object type.
 */
object DTraceTarget {
  fun inner(x: Double) = Math.sqrt(x) + Math.sin(x)
  /**
   * The end-to-end test expects the last two frames of a burner stack to be outer(int) and then
   * inner, so this loop is what puts inner on top of outer.
   */
  fun outer(n: Int): Double { var s = 0.0; for (i in 0 until n) s += inner(i.toDouble()); return s }
  /**
   * The JVM descriptor of list returns java/util/List, written with a trailing ';', which is also
   * the frame separator in the JIT log line format.
   */
  fun list(n: Int): List<Double> = List(n) { inner(it.toDouble()) }

  @JvmStatic
  fun main(args: Array<String>) {
    // The threads sleep for Long.MAX_VALUE, so they outlive the test and are only stopped when the
    // child process is destroyed.
    repeat(12) { Thread({ Thread.sleep(Long.MAX_VALUE) }, "idle-$it").start() }
    // The loop never ends and keeps burner on the CPU, so sampling keeps landing in outer and
    // inner.
    Thread({ var s = 0.0; while (true) s += outer(1000) }, "burner").start()
    Thread({ var s = 0; while (true) s += list(1000).size }, "lister").start()
  }
}

class JVMDTraceProfilerProcessTest {
  private val project = ProjectImpl("dtrace")
  /**
   * The first test sets this property and both profiling tests overwrite it, so each test clears
   * it before it ends.
   */
  private val agentProperty = "idea.settings.profiler.agent.path"

  /**
   * Only the JVM argument list changes between calls: the pid, the name and the ProcessInfo are
   * fixed.
   */
  private fun target(vararg args: String) = JavaTargetProcess(1, "App", ProcessInfo(1, "java", "", "java", Optional.empty()), args.toList())

  @Test
  fun `attach refuses a JVM without frame pointers and a missing agent`() {
    // The whole block, attach plus blockingGet, must throw because frame pointers are turned off.
    val noFramePointer = assertThrows<AttachFailedException> {
      JVMDTraceProfilerProcess.attach(target("-XX:-PreserveFramePointer", "App"), JVMDTraceProfilerConfigurationState(), 1000, project).blockingGet(1000)
    }
    // The message begins with the bundle text for dtrace.exceptions.cant.attach, so the check does
    // not depend on the localized wording.
    assertTrue(noFramePointer.message!!.startsWith(profilerMessage("dtrace.exceptions.cant.attach")))
    // With frame pointers now on, the next failure has to come from the agent path, which is set
    // to a relative file that the test expects not to exist.
    System.setProperty(agentProperty, "missing/agent")
    try {
      val noAgent = assertThrows<AttachFailedException> {
        JVMDTraceProfilerProcess.attach(target("-XX:+PreserveFramePointer", "App"), JVMDTraceProfilerConfigurationState(), 1000, project).blockingGet(1000)
      }
      // The failure message must name the property, so the user can see which setting to correct.
      assertTrue(agentProperty in noAgent.message!!)
    }
    finally {
      System.clearProperty(agentProperty)
    }
  }

  @Test
  fun `profiling resolves JIT frames from the log, expands inlined methods and renames threads`() {
    // Each tool property points to a file under stubs/device, resolved against the working
    // directory.
    val device = mapOf(agentProperty to "agent", "idea.profiler.dtrace.path" to "dtrace", "idea.profiler.jattach.path" to "jattach")
    device.forEach { (key, file) -> System.setProperty(key, File("stubs/device/$file").absolutePath) }
    // The log starts with a blank line, which parsing skips.
    val agent = File.createTempFile("agent", ".sh").apply { deleteOnExit(); setExecutable(true) }
    // The wrapper appends an empty line to the file named by its second argument and then execs
    // the stub agent with every argument. System.getProperty runs here, before the next line
    // overwrites the property, so the exec target is still the stub and not the wrapper itself.
    agent.writeText("#!/bin/sh\necho >> \"$2\"\nexec '${System.getProperty(agentProperty)}' \"$@\"\n")
    System.setProperty(agentProperty, agent.path)
    // PreserveFramePointer lets attach pass its check, quiet silences the compile-command output,
    // and exclude keeps inner from being compiled.
    val child = javaCommand("-XX:+PreserveFramePointer", "-XX:CompileCommand=quiet", "-XX:CompileCommand=exclude,${DTraceTarget::class.java.name}::inner",
                            DTraceTarget::class.java.name).start()
    try {
      // The pause gives the child time to start before the Java process list is read; first throws
      // if no listed process has the child's pid.
      Thread.sleep(2000)
      val target = getAllJavaProcesses(null).first { it.pid.toLong() == child.pid() }
      // attach gets 20 s and the caller waits up to 30 s; the !! fails the test if blockingGet
      // returns null.
      val process = JVMDTraceProfilerProcess.attach(target, JVMDTraceProfilerConfigurationState(), 20_000, project).blockingGet(30_000)!!
      // Three seconds of sampling before stopping.
      Thread.sleep(3000)
      process.stop()
      // The cast to NewCallTreeOnlyProfilerData fails the test if the profiler produces another
      // kind of data; threads maps each thread to its root node.
      val threads = (waitFor { process.state as? DataReady }.data as com.intellij.profiler.api.NewCallTreeOnlyProfilerData).builder.threads
      // The native id comes from the key itself, so only the name has to match, and single
      // requires exactly one thread renamed to burner.
      val burner = threads.entries.single { it.key == JVMThread(it.key.nativeId, "burner") }.value
      val names = ArrayList<List<String>>()
      burner.forEachStack { stack, _ -> names += stack.map(BaseCallStackElement::fullName) }
      assertTrue(names.any { it.takeLast(2) == listOf("${DTraceTarget::class.java.name}.outer(int)", "${DTraceTarget::class.java.name}.inner") }, "$names")
      val lister = threads.entries.single { it.key == JVMThread(it.key.nativeId, "lister") }.value
      assertTrue(anyNode(lister) { it.fullName() == "${DTraceTarget::class.java.name}.list(int)" }, "a descriptor with ';' is read")
      // Addresses that no JIT range resolved must still appear as UnknownMemoryJavaCall nodes in
      // at least one thread.
      assertTrue(threads.values.any { root -> anyNode(root) { it is UnknownMemoryJavaCall } }, "unresolved addresses are kept")
      // The collapsed dump begins each line with the thread name and joins frames with ';'.
      assertTrue(process.dumpFile!!.readLines().any { it.startsWith("burner;") && "outer" in it })
    }
    finally {
      child.destroy()
      // agentProperty is one of the device keys, so the wrapper path set earlier is cleared here
      // as well.
      device.keys.forEach(System::clearProperty)
    }
  }

  /**
   * A depth-first search over every node below the root; element!! assumes that every non-root
   * node carries an element.
   */
  private fun anyNode(node: DummyCallTreeBuilder.Node<BaseCallStackElement>, test: (BaseCallStackElement) -> Boolean): Boolean =
    node.children.values.any { test(it.element!!) || anyNode(it, test) }

  @Test
  fun `JIT log parts - compiled methods, memory ranges and thread lines`() {
    val reader = JavaCachingStackElementReader()
    // The line format is start address, size, then ';'-separated frames from outer to inner.
    // Descriptors (I)D and (D)D become outer(int) and inner(double), while a frame with no
    // descriptor keeps its bare name.
    val method = parseCompiledMethod(reader, "0x1000 0x100 a.B.outer(I)D;a.B.inner(D)D;a.C.leaf")
    assertEquals(listOf("a.B.outer(int)", "a.B.inner(double)", "a.C.leaf"), method.data.all.map { it.fullName() })
    // end is start plus size: 0x1000 + 0x100 = 0x1100.
    assertEquals(0x1100L, method.end)
    // A line with no frames, or with a native frame written with a backtick, throws
    // IllegalArgumentException.
    assertThrows<IllegalArgumentException> { parseCompiledMethod(reader, "0x1000 0x100") }
    assertThrows<IllegalArgumentException> { parseCompiledMethod(reader, "0x1000 0x100 libc`f+0x1") }

    // This range, 0x1080 to 0x1090, lies inside the first one, and addresses within it resolve to
    // it and not to the outer method.
    val single = parseCompiledMethod(reader, "0x1080 0x10 a.D.m()V")
    // With slack 500, an address up to 500 bytes past the last end still resolves: 0x1100 + 500
    // maps to method and + 501 does not. 0x1095 is past single's end but inside method, so it maps
    // to method.
    val storage = MemoryRangesStorage(listOf(method, single), 500)
    assertEquals(method.data, storage.findBestReplace(0x1000))
    assertEquals(single.data, storage.findBestReplace(0x1085))
    assertEquals(method.data, storage.findBestReplace(0x1095))
    assertEquals(method.data, storage.findBestReplace(0x1100 + 500))
    assertNull(storage.findBestReplace(0x1100 + 501))
    assertNull(storage.findBestReplace(0xfff))
    // The six lookups above are all counted. Three count as out of range, 0x1100+500, 0x1100+501
    // and 0xfff, including one that the slack still resolved.
    assertEquals(6L, storage.totalRequests)
    assertEquals(3L, storage.outOfRangeRequests)
    assertNull(MemoryRangesStorage.EMPTY.findBestReplace(0x1000))

    // parseThread is private on the companion, so it is reached by reflection.
    val parseThread = JVMDTraceProfilerProcess.Companion::class.java.getDeclaredMethod("parseThread", String::class.java).apply { isAccessible = true }
    // The format is id, a second number, then "java:" and the name; the name keeps its inner
    // space. A "native:" line gives a NativeThread with an empty name.
    assertEquals(JVMThread("12", "main worker"), parseThread(JVMDTraceProfilerProcess.Companion, "12 1 java: main worker"))
    assertEquals(NativeThread("13", ""), parseThread(JVMDTraceProfilerProcess.Companion, "13 13 native: 13"))
  }
}
