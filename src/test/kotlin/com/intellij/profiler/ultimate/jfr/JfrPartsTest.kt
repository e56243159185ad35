/*
 * Tests smaller JFR parts: naming and navigation of JFRMethodCall, mapping Kotlin inline frames
 * through SMAP, SMAP parsing, the multi-step progress tracker, the recording start options, and a
 * round trip of a call tree through the collapsed dump. The project has one module rooted at the
 * test classes directory, so navigation and SMAP lookup can find NavigationTarget and
 * InlineSample. The snapshot folder is set to a temporary directory, which the start-options test
 * checks.
 */
package com.intellij.profiler.ultimate.jfr

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.progress.ProgressIndicatorBase
import com.intellij.openapi.project.ProjectImpl
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.profiler.CommonProfilerUISettings
import com.intellij.profiler.DummyCallTreeBuilder
import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.profiler.model.JVMThread
import com.intellij.profiler.model.NativeThread
import com.intellij.profiler.ultimate.async.javaCollapsedDumpWriter
import com.intellij.profiler.ultimate.model.BaseJavaMethodCall
import com.intellij.profiler.ultimate.model.JavaCachingStackElementReader
import com.intellij.psi.PsiMethod
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.openjdk.jmc.common.IMCFrame
import org.openjdk.jmc.common.util.MCFrame
import org.openjdk.jmc.common.util.MCMethod
import org.openjdk.jmc.common.util.MethodToolkit
import java.io.File
import java.io.StringWriter

/**
 * Two overloads of target, so navigation has to choose by the descriptor (J)J.
 */
class NavigationTarget {
  fun target(x: Long) = x
  fun target(s: String) = s
}

class JfrPartsTest {
  private val snapshots = kotlin.io.path.createTempDirectory("snapshots").toFile()
  private val project = ProjectImpl("test").also {
    val classes = File(InlineSample::class.java.protectionDomain.codeSource.location.toURI())
    ModuleManager.getInstance(it).modules += Module(listOf(VirtualFile(classes.path)))
    CommonProfilerUISettings.getInstance().state.snapshotOptions.folder = snapshots.path
  }

  /**
   * Builds a JIT-compiled frame from a binary class name, a method name, a descriptor and a line
   * number.
   */
  private fun frame(cls: String, method: String, descriptor: String, line: Int) =
    MCFrame(MCMethod(MethodToolkit.typeFromBinaryJLS(cls), method, descriptor, 0, false), 0, line, IMCFrame.Type.JIT_COMPILED)

  @Test
  fun `a Java frame gives its parts and navigates to its overload`() {
    val call = JFRMethodCall(frame("${javaClass.packageName}.NavigationTarget", "target", "(J)J", 42), BaseJavaMethodCall.signatureFromDescriptor("(J)J"))
    assertEquals(listOf(javaClass.packageName, "NavigationTarget", "target", 42, "${javaClass.packageName}.NavigationTarget.target(long)"),
                 listOf(call.fullPackageName, call.className, call.methodName, call.getLineNumber(), call.fullName()))
    assertEquals(listOf("long", "String[]", "int[][]"), BaseJavaMethodCall.signatureFromDescriptor("(J[Ljava/lang/String;[[I)V")!!.toList())
    // Only the long overload is returned, identified by its descriptor.
    assertEquals(listOf("(J)J"), call.calcNavigatables(project).map { (it as PsiMethod).descriptor })
  }

  @Test
  fun `a Kotlin inline frame maps through its class's SMAP`() {
    // InlineSample's SMAP maps its line 12 to line 9 of InlineSampleKt, the body of twice
    val call = KotlinInlineJFRMethodCall.read(SDEStorage(project), frame("${javaClass.packageName}.InlineSample#inline", "twice#inline", "()I", 12), null)!!
    // The frame's InlineSample#inline and twice#inline resolve to the class InlineSampleKt and the
    // method twice.
    assertEquals(listOf(javaClass.packageName, "InlineSampleKt", "twice", 9), listOf(call.fullPackageName, call.className, call.methodName, call.getLineNumber()))
  }

  @Test
  fun `SMAP texts in both file forms, with a debug stratum, CRLF and sticky file ids`() {
    val kotlin = "SMAP\nA.kt\nKotlin\n*S Kotlin\n*F\n+ 1 A.kt\na/A\n+ 2 B.kt\na/BKt\n*L\n1#1,10:1\n5#2,2:11\n20:13,2\n*E\n" +
                 "*S KotlinDebug\n*F\n+ 1 A.kt\na/A\n*L\n3#1:11\n*E\n"
    // The same text with CRLF line ends must give the same mapping.
    for (text in listOf(kotlin, kotlin.replace("\n", "\r\n"))) {
      val smap = SMAPEntry.createFromSDE(text)!!
      assertEquals(listOf(MappedLine(3, "a/A"), MappedLine(5, "a/BKt"), MappedLine(6, "a/BKt"), MappedLine(20, "a/BKt"), null),
                   listOf(3, 11, 12, 14, 15).map(smap::mapLine))
    }
    assertEquals(MappedLine(1, "A.jsp"), SMAPEntry.createFromSDE("SMAP\nA_jsp.java\nJSP\n*S JSP\n*F\n1 A.jsp\n*L\n1#1:5\n*E\n")!!.mapLine(5))
    // An empty text, a text cut off after the file section, a non-numeric line entry and an
    // unknown *O section each give null instead of an exception.
    for (bad in listOf("", "SMAP\nA\nKotlin\n*S Kotlin\n*F\n+ 1 A.kt\n", "SMAP\nA\nK\n*S K\n*L\nx:1\n*E\n", "SMAP\nA\nK\n*O K\n*E\n")) {
      assertNull(SMAPEntry.createFromSDE(bad), bad)
    }
  }

  @Test
  fun `progress over several steps, only forward`() {
    val indicator = ProgressIndicatorBase()
    val tracker = MultipleStepsProgressTracker(listOf("a", "b", "c", "d").map { ProgressTrackerStep(it, "step $it") }, indicator)
    tracker.switchToStep("c", 10)
    tracker.addProgress(5)
    tracker.updateIndicator()
    // With four steps, the fraction is 2 finished steps of 4 plus half of step c: 0.5 + 0.5 × 0.25
    // = 0.625.
    assertEquals(0.625 to "step c", indicator.fraction to indicator.text)
    // Steps may only move forward, and duplicate step ids are rejected when the tracker is built.
    assertThrows<IllegalArgumentException> { tracker.switchToStep("b", 1) }
    tracker.stop()
    assertThrows<IllegalArgumentException> { MultipleStepsProgressTracker(listOf(ProgressTrackerStep("a", ""), ProgressTrackerStep("a", "")), indicator) }
  }

  @Test
  fun `start options for the default, profile and a custom settings file`() {
    val configuration = RecordingConfiguration.create("my app")
    val file = configuration.resultSnapshot.dumpFile
    assertEquals(snapshots, file.parentFile)
    assert(file.name.startsWith("my app_") && file.name.endsWith(".jfr")) { file.name }
    for (setting in listOf("default", "profile", "/opt/my.jfc")) {
      val command = configuration.startCommand(setting)
      // The name replaces the space with '_' and adds groups of four, two, two and six digits.
      assert(command[0].matches(Regex("name=\"my_app_\\d{4}_\\d\\d_\\d\\d_\\d{6}\""))) { command[0] }
      // The setting is passed verbatim, whether it is a built-in name or a file path, followed by
      // dumponexit and the quoted dump file.
      assertEquals(listOf("settings=\"$setting\"", "dumponexit=true", "filename=\"$file\""), command.drop(1))
    }
  }

  @Test
  fun `the collapsed writer and the caching reader round-trip a call tree`() {
    // A Java frame with an array descriptor, a Java frame with (J)J, a native frame with a
    // backtick offset, a raw address and [unknown].
    val texts = listOf("a.b.C.main([Ljava/lang/String;)V", "a.b.C.work(J)J", "libjvm.so`JVM_Sleep+0x1f", "0x10a3f2c", "[unknown]")
    val reader = JavaCachingStackElementReader()
    // The reader caches its results, so the same text returns the same instance.
    assertSame(reader.read(texts[1]), reader.read(texts[1]))
    val builder = DummyCallTreeBuilder<BaseCallStackElement>()
    // The main thread gets two stacks that share a two-frame prefix, with counts 3 and 2; a native
    // thread gets a single-frame stack.
    builder.addStack(JVMThread("1", "main"), texts.take(2).map(reader::read), 3)
    builder.addStack(JVMThread("1", "main"), texts.map(reader::read), 2)
    builder.addStack(NativeThread.fromId("77"), listOf(reader.read(texts[3])), 1)
    val text = StringWriter().also { javaCollapsedDumpWriter(builder, "app", 1L).write(it) }.toString()

    val fresh = JavaCachingStackElementReader()
    val back = DummyCallTreeBuilder<BaseCallStackElement>()
    text.lines().filter { it.isNotEmpty() }.forEach { line ->
      val frames = line.substringBeforeLast(' ').split(';')
      // Each line is the thread, its frames joined by ';', a space, then the count; the thread
      // field serves as both id and name.
      back.addStack(JVMThread(frames[0], frames[0]), frames.drop(1).map(fresh::read), line.substringAfterLast(' ').toLong())
    }
    // Only the stacks and counts are compared, not the thread keys, so a native thread read back
    // as a JVMThread still matches.
    fun stacks(b: DummyCallTreeBuilder<BaseCallStackElement>) =
      b.threads.values.flatMap { root -> mutableListOf<Pair<List<Any>, Long>>().also { l -> root.forEachStack { s, c -> l += s to c } } }
    assertEquals(stacks(builder), stacks(back))
    // A fresh reader decodes the descriptor (J)J back into the argument type long.
    assertEquals(listOf("long"), (fresh.read(texts[1]) as BaseJavaMethodCall).argumentTypes!!.toList())
  }
}
