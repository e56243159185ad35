/*
 * Accumulates a heap histogram while a dump is visited. Every class, instance and array record
 * goes through count, which adds to the totals and to the per-class counters kept by the
 * ClassVisitor. Class dumps also collect non-zero loader ids, and root thread records map thread
 * serial numbers to thread objects. Instances of Thread subclasses have their tid read at a byte
 * offset that is looked up once per class and then cached. Class hierarchy, field layouts and
 * shallow sizes all come from the ClassVisitor it was given.
 */
package com.intellij.profiler.ultimate.hprof.visitors

import com.intellij.diagnostic.hprof.parser.ConstantPoolEntry
import com.intellij.diagnostic.hprof.parser.HProfVisitor
import com.intellij.diagnostic.hprof.parser.InstanceFieldEntry
import com.intellij.diagnostic.hprof.parser.StaticFieldEntry
import com.intellij.diagnostic.hprof.parser.Type
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap
import it.unimi.dsi.fastutil.longs.Long2LongMap
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap
import it.unimi.dsi.fastutil.longs.LongOpenHashSet
import it.unimi.dsi.fastutil.longs.LongSet
import java.nio.ByteBuffer

/** Counts instances and shallow bytes per class (class objects count as instances of java.lang.Class), loaders and threads. */
class HistogramVisitor(private val classes: ClassVisitor) : HProfVisitor() {
  /**
   * Counts every record passed to count, including those whose class is unknown to classes, so it
   * can exceed the sum of the per-class counts.
   */
  var totalInstances = 0L
    private set
  var totalSize = 0L
    private set
  val classloaders: LongSet = LongOpenHashSet()
  val threadSerialNumToObjectId: Long2LongMap = Long2LongOpenHashMap()
  /** Thread object id to its `tid` field. */
  val objectIdToThreadId: Long2LongMap = Long2LongOpenHashMap()
  /**
   * Per class, the byte offset of its long tid field: -2, the map's default, means not looked up
   * yet, and -1 means the class has no such field or is not a Thread subclass.
   */
  private val tidOffsets = Long2IntOpenHashMap().apply { defaultReturnValue(-2) }

  private fun count(classId: Long, size: Long) {
    totalInstances++
    totalSize += size
    // Per-class counters grow only when classes knows classId; otherwise the record adds to the
    // global totals alone.
    classes[classId]?.let {
      it.instanceCount++
      it.totalSize += size
    }
  }

  override fun visitRootThreadObject(objectId: Long, threadSerialNumber: Long, stackTraceSerialNumber: Long) {
    threadSerialNumToObjectId.put(threadSerialNumber, objectId)
  }

  override fun visitClassDump(classId: Long, stackTraceSerialNumber: Long, superClassId: Long, classloaderClassId: Long, instanceSize: Long,
                              constants: Array<ConstantPoolEntry>, staticFields: Array<StaticFieldEntry>, instanceFields: Array<InstanceFieldEntry>) {
    // A class dump is itself an object of java.lang.Class, so it is counted under that class,
    // sized from its static fields.
    count(classes.idOfClassClass, classes.classShallowSize(staticFields))
    if (classloaderClassId != 0L) classloaders.add(classloaderClassId)
  }

  override fun visitInstanceDump(objectId: Long, stackTraceSerialNumber: Long, classObjectId: Long, bytes: ByteBuffer) {
    count(classObjectId, classes.instanceShallowSize(bytes.remaining()))
    var offset = tidOffsets.get(classObjectId)
    // Only the first instance of each class pays for tidOffset; later instances hit the cache.
    if (offset == -2) {
      offset = tidOffset(classObjectId)
      tidOffsets.put(classObjectId, offset)
    }
    // An absolute getLong leaves the position of bytes unchanged.
    if (offset >= 0) objectIdToThreadId.put(objectId, bytes.getLong(offset))
  }

  private fun tidOffset(classId: Long): Int {
    if (!classes.isSubclassOf(classId, classes.idOfThreadClass)) return -1
    var offset = 0
    // Sums field sizes in collectInstanceFields order until it meets a long named tid; with 8-byte
    // ids, an object field and then an int before tid give offset 8 + 4 = 12.
    for (field in classes.collectInstanceFields(classId)) {
      if (field.type == Type.LONG && classes.getObjectString(field.fieldNameStringId) == "tid") return offset
      offset += field.type.sizeOf(classes.idSize)
    }
    return -1
  }

  override fun visitObjectArrayDump(arrayObjectId: Long, stackTraceSerialNumber: Long, arrayClassObjectId: Long, objects: LongArray) =
    count(arrayClassObjectId, classes.arrayShallowSize(objects.size, Type.OBJECT))

  /**
   * Primitive array records carry no class id, so the class comes from the element type; the
   * element count is narrowed to Int.
   */
  override fun visitPrimitiveArrayDump(arrayObjectId: Long, stackTraceSerialNumber: Long, numberOfElements: Long, elementType: Type,
                                       primitiveArrayData: ByteBuffer) =
    count(classes.arrayClassIdOf(elementType), classes.arrayShallowSize(numberOfElements.toInt(), elementType))
}
