/*
 * Runs the heap dump analysis on two dumps: one that a child JVM running HprofFixture writes of
 * itself, and one small dump the test writes byte by byte. The fixture's objects have known
 * counts, shapes and links. That lets the tests check summary totals, histogram sizes, field and
 * array decoding, reference walks, shortest paths, dominators, retained sizes, threads and root
 * reasons against exact values. The tests reach those objects through helpers that read the
 * fixture's static fields.
 */
package com.intellij.profiler.ultimate.hprof

import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicatorBase
import com.intellij.openapi.util.Disposer
import com.intellij.profiler.ultimate.hprof.api.MuiElement
import com.intellij.profiler.ultimate.hprof.api.MuiField
import com.intellij.profiler.ultimate.hprof.api.MuiStub
import com.intellij.profiler.ultimate.hprof.api.MuiUtils
import com.intellij.profiler.ultimate.hprof.api.visitors.ArrayLongIterator
import com.intellij.profiler.ultimate.hprof.api.visitors.CollectMuiVisitor
import com.intellij.profiler.ultimate.hprof.impl.HprofArray
import com.intellij.profiler.ultimate.hprof.impl.HprofClass
import com.intellij.profiler.ultimate.hprof.impl.HprofDump
import com.intellij.profiler.ultimate.hprof.impl.HprofField
import com.intellij.profiler.ultimate.hprof.impl.HprofObject
import com.intellij.profiler.ultimate.hprof.impl.HprofRecord
import com.intellij.profiler.ultimate.hprof.impl.loadElements
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.file.Files

/** The analysis jobs, on one heap dump that [HprofFixture] writes of itself in a child JVM. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class HprofDumpTest {
  /**
   * With the per-class lifecycle, a single instance serves every test, so the dump is written and
   * indexed only once, in writeAndLoad.
   */
  private val folder = Files.createTempDirectory("hprof-test")
  private val file = folder.resolve("fixture.hprof")
  private var workerTid = 0L
  private lateinit var dump: HprofDump

  @BeforeAll
  fun writeAndLoad() {
    val output = writeFixtureDump(file)
    workerTid = Regex("tid=(\\d+)").find(output)!!.groupValues[1].toLong()
    dump = HprofDump(file)
    dump.loadGeneralInfo(null)
  }

  @AfterAll
  fun cleanUp() {
    Disposer.dispose(dump)
    folder.toFile().deleteRecursively()
  }

  private fun static(name: String) = dump.getTypeByName(HprofFixture::class.java.name)!!.fields.first { it.name == name }.value as HprofObject
  private fun HprofObject.field(name: String) = (this as HprofRecord).getFieldValue(name) as HprofObject
  private fun instancesOf(cls: Class<*>) = ArrayList<HprofObject>().also { dump.forEachInstance(dump.getTypeByName(cls.name)!!, CollectMuiVisitor(it)) }

  @Test
  fun `load fills the summary, and a cancelled load stops and removes its index`() {
    val types = MuiUtils.collectTypes(dump)
    assertEquals(instancesOf(Class::class.java).count { dump.getTypeById(it.id) != null }.toLong(), dump.typeCount)
    assertEquals(types.sumOf { it.instanceCount.toLong() }, dump.totalInstances)
    assertEquals(types.sumOf { it.totalSize }, dump.totalBytes)
    val loaders = types.map { (it as HprofClass).classLoaderId }.filter { it != 0L }.toSet()
    assertEquals(loaders.size.toLong(), dump.classLoaderCount)
    val fixtureLoader = dump.getTypeByName(HprofFixture::class.java.name)!!.classLoaderId
    assertEquals("jdk.internal.loader.ClassLoaders\$AppClassLoader", dump.getInstanceType(fixtureLoader).name)
    assertEquals(ArrayList<HprofObject>().also { dump.getRootInstances(CollectMuiVisitor(it)) }.size.toLong(), dump.rootCount)

    // A second dump on the same file, with an indicator cancelled up front, must throw and leave
    // its index folder empty. Files.delete would fail on a non-empty folder, and the test removes
    // the folder itself.
    val cancelled = HprofDump(file)
    assertThrows<ProcessCanceledException> { cancelled.loadGeneralInfo(ProgressIndicatorBase().apply { cancel() }) }
    assertEquals(0, Files.list(cancelled.folder).use { it.count() })
    Files.delete(cancelled.folder)
  }

  @Test
  fun `histogram counts and sizes the fixture's markers`() {
    val type = dump.getTypeByName(FixtureMarker::class.java.name)!!
    assertEquals(123, type.instanceCount)
    // 28 is 4 bytes for the Int plus 8 each for the Long and the two references.
    assertEquals(28, type.instanceSize)
    // totalSize is asserted at 16 bytes more per instance than instanceSize: 123 × 44 = 5412.
    assertEquals(123 * (2 * 8 + 28L), type.totalSize)
    // No type is named FixtureNothing, and FixtureMarker[] is not returned, so the pattern has to
    // match the whole type name.
    assertEquals(listOf(type), dump.getTypeByRegex(".*\\.Fixture(Marker|Nothing)").toList())
  }

  @Test
  fun `instances, fields, array values and references read back`() {
    val markers = instancesOf(FixtureMarker::class.java)
    assertEquals(123, markers.size)
    val fields = dump.loadElements(markers[0]).associate { (it as HprofField).name to it.value }
    assertEquals(7, fields["a"])
    assertEquals(9L, fields["b"])
    assertEquals(static("target").id, (fields["ref"] as HprofObject).id)
    assertEquals("hello-marker", (fields["s"] as HprofRecord).getStringValue("value"))
    assertEquals("Zürich-Ж", (static("text") as HprofRecord).getStringValue("value"))

    val ints = static("ints") as HprofArray
    // With a limit of 10, the 1000 ints come back as ten values, where value i is 3 × i (so index
    // 9 holds 27). One more element follows, standing for the other 1000 − 10 = 990.
    val values = MuiUtils.collectArrayValues(dump, ints, 10)
    assertEquals(listOf(0, 3, 27), listOf(0, 1, 9).map { (values[it] as MuiField).value })
    assertEquals("… 990 more", values.drop(10).single().toString())

    val five = static("five")
    val elements = dump.loadElements(five).map { (it as HprofObject).id }
    assertEquals(5, elements.size)
    // Asking for 3 forward references of the five-element array yields its first three elements,
    // then a MuiStub at index 3 for the rest.
    val forward = dump.getForwardReferences(five.id, 3, null)
    assertEquals(elements.take(3), forward.take(3).map { (it as HprofObject).id })
    assertTrue(forward[3] is MuiStub)
    val reverse = dump.getReverseReferences(elements[0], 10, null).map { (it as HprofObject).id }
    assertTrue(five.id in reverse && static("markers").id in reverse)
  }

  @Test
  fun `shortest paths reach a root through strong references, not through a weak referent`() {
    val target = static("target")
    val weak = static("worker").field("weak")
    // The HprofFixture class, which holds target in a static field, must be a child of the tree
    // root, and each MuiStub leaf is counted as a root reason.
    val tree = dump.getShortestPaths(target.id, null)
    val seen = HashSet<Long>()
    var rootReasons = 0
    fun walk(node: MuiElement) {
      for (child in tree.getChildren(node)) {
        if (child is HprofObject && !seen.add(child.id)) continue
        if (child is MuiStub && tree.getChildren(child).isEmpty()) rootReasons++
        walk(child)
      }
    }
    walk(tree.root)
    assertTrue(tree.getChildren(tree.root).any { (it as? HprofObject)?.id == dump.getTypeByName(HprofFixture::class.java.name)!!.id })
    assertTrue(rootReasons > 0)
    // The worker's WeakReference also points at target, but the path must run through strong
    // references, so that reference object must not appear.
    assertFalse(weak.id in seen)
  }

  @Test
  fun `dominators and retained sizes follow the chain and the diamond`() {
    // chain is node 1 → 2 → 3 → 4 through left, so h, a, b and c are tags 1 to 4. diamond is node
    // 11 with left 12 and right 13, and both of those point at 14, which is z.
    val h = static("chain")
    val a = h.field("left")
    val b = a.field("left")
    val c = b.field("left")
    val h2 = static("diamond")
    val z = h2.field("left").field("left")
    assertEquals(b.id, dump.getDominator(c.id, null))
    assertEquals(h2.id, dump.getDominator(z.id, null))
    assertEquals(listOf(b.id, h2.id), ArrayList<HprofObject>().also {
      dump.forEachInstanceDominator(ArrayLongIterator(longArrayOf(c.id, z.id), -1, 0), null, CollectMuiVisitor(it))
    }.map { it.id })
    assertEquals(listOf(a.id), ArrayList<HprofObject>().also { dump.getRetained(h.id, null, CollectMuiVisitor(it)) }.map { it.id })
    assertEquals(setOf(a.id, b.id, c.id), ArrayList<HprofObject>().also { dump.getFlatRetained(h.id, null, CollectMuiVisitor(it)) }.map { it.id }.toSet())

    dump.doCalculateRetainedSize(null)
    // Every FixtureNode has the same shallow size. So a retains itself, b and c (3 nodes), and h2
    // retains itself, 12, 13 and 14 (4 nodes).
    val node = c.instanceSize
    assertEquals(3 * node, a.retainedSize)
    assertEquals(4 * node, h2.retainedSize)
    val nodeType = dump.getTypeByName(FixtureNode::class.java.name)!!
    // Summing every node's own retained size would count nested nodes twice; h alone retains 4 of
    // the 9 nodes. Equality with the shallow total therefore needs nodes already retained by
    // another node of the type to be left out.
    assertEquals(nodeType.totalSize, nodeType.retainedSize)
    val top = ArrayList<HprofObject>().also { dump.getDominators(null, CollectMuiVisitor(it)) }
    assertTrue(top.any { it.id == static("worker").id })
    // Every top-level dominator must have no dominator of its own. The chain head is reached
    // through the HprofFixture class's static field, so it must not be listed.
    assertTrue(top.none { it.id == h.id || dump.getDominator(it.id, null) != null })
  }

  @Test
  fun `a dump with 4-byte IDs and no dummy trace lists its one thread and decodes an object field and the field after it`() {
    fun bytes(write: DataOutputStream.() -> Unit) = ByteArrayOutputStream().also { DataOutputStream(it).write() }.toByteArray()
    // Each top-level record is its tag, a time of 0, the body length and the body.
    fun DataOutputStream.record(tag: Int, body: ByteArray) { writeByte(tag); writeInt(0); writeInt(body.size); write(body) }
    val small = folder.resolve("small.hprof")
    Files.write(small, bytes {
      // The header sets the identifier size to 4, so every id below is written with writeInt.
      writeBytes("JAVA PROFILE 1.0.2\u0000"); writeInt(4); writeLong(0)
      listOf("Pair", "ref", "n").forEachIndexed { i, text -> record(0x01, bytes { writeInt(i + 1); writeBytes(text) }) }
      record(0x02, bytes { writeInt(1); writeInt(100); writeInt(0); writeInt(1) })
      record(0x05, bytes { writeInt(2); writeInt(1); writeInt(0) })
      record(0x1C, bytes {
        // The class dump gives class 100 no super class and no loader, and 8 bytes of instance
        // fields: 4 for the reference and 4 for the int. It has no constants and no statics.
        writeByte(0x20); writeInt(100); writeInt(0); repeat(6) { writeInt(0) }; writeInt(8); repeat(2) { writeShort(0) }
        // Field ref has type 2, an object, and field n has type 10, an int, so n sits right after
        // a 4-byte id.
        writeShort(2); writeInt(2); writeByte(2); writeInt(3); writeByte(10)
        for ((id, ref, n) in listOf(Triple(200, 201, 7), Triple(201, 0, 8))) {
          writeByte(0x21); writeInt(id); writeInt(0); writeInt(100); writeInt(8); writeInt(ref); writeInt(n)
        }
        // A thread-object root for 200, under thread serial 1 with the frameless stack trace 2,
        // gives the dump its one thread.
        writeByte(0x08); writeInt(200); writeInt(1); writeInt(2)
      })
    })
    val pairs = HprofDump(small).apply { loadGeneralInfo(null) }
    val fields = pairs.loadElements(pairs.getInstanceById(200)!!).associate { (it as HprofField).name to it.value }
    // Reading ref with 8-byte ids would also swallow n's bytes. Getting back 201 and 7 shows that
    // the 4-byte id size was used.
    assertEquals(201L, (fields["ref"] as HprofObject).id)
    assertEquals(7, fields["n"])
    assertEquals(1, pairs.getThreads().size)
    Disposer.dispose(pairs)
  }

  @Test
  fun `threads and roots describe the fixture's worker and main frame`() {
    val worker = dump.getThreads().single { it.name == "fixture-worker" }
    assertEquals(workerTid, worker.tid)
    assertTrue(worker.frames.any { "CountDownLatch.await(" in it }, worker.frames.toString())
    val roots = ArrayList<HprofObject>().also { dump.getRootInstances(CollectMuiVisitor(it)) }.map { it.id }
    assertTrue(static("worker").id in roots)
    assertEquals("Thread object", dump.getRootReason(static("worker").id))
    // Node 99 is referenced only from a local variable of HprofFixture.main, so its root reason
    // names that frame.
    val local = instancesOf(FixtureNode::class.java).single { (it as HprofRecord).getFieldValue("tag") == 99 }
    assertTrue(dump.getRootReason(local.id)!!.matches(Regex("Java frame: .*HprofFixture\\.main\\(HprofFixture\\.kt:\\d+\\)")), dump.getRootReason(local.id))
  }
}
