/*
 * Turns every reference in a heap dump into an edge between dense object indices. Each visit call
 * first sets from to the visited object's index through remap. It then calls edge for each id the
 * object points to, and edge remaps the target and reports the pair to onEdge. For instances, the
 * offsets of reference fields are computed once per class from the ClassVisitor's field list and
 * then cached.
 */
package com.intellij.profiler.ultimate.hprof.visitors

import com.intellij.diagnostic.hprof.parser.ConstantPoolEntry
import com.intellij.diagnostic.hprof.parser.HProfVisitor
import com.intellij.diagnostic.hprof.parser.InstanceFieldEntry
import com.intellij.diagnostic.hprof.parser.StaticFieldEntry
import com.intellij.diagnostic.hprof.parser.Type
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap
import java.nio.ByteBuffer

/**
 * Reports every reference as an edge between object indices: instance fields, array elements, statics, constants,
 * superclass, loader, and each object to its class. References to 0 or to unknown objects are left out.
 */
class ReferenceVisitor(private val classes: ClassVisitor, private val remap: (Long) -> Int, private val onEdge: (Int, Int) -> Unit) : HProfVisitor() {
  private val objectFieldOffsets = Long2ObjectOpenHashMap<IntArray>()
  /**
   * Index of the object being visited; when remap does not know it, the value is negative and edge
   * drops all of its references.
   */
  private var from = -1

  private fun edge(to: Long) {
    // Stale from values never leak into edges, because every visit method sets from before it
    // calls edge.
    if (from < 0 || to == 0L) return
    val target = remap(to)
    if (target >= 0) onEdge(from, target)
  }

  override fun visitClassDump(classId: Long, stackTraceSerialNumber: Long, superClassId: Long, classloaderClassId: Long, instanceSize: Long,
                              constants: Array<ConstantPoolEntry>, staticFields: Array<StaticFieldEntry>, instanceFields: Array<InstanceFieldEntry>) {
    from = remap(classId)
    staticFields.forEach { if (it.type == Type.OBJECT) edge(it.value) }
    constants.forEach { if (it.type == Type.OBJECT) edge(it.value) }
    edge(superClassId)
    edge(classloaderClassId)
    edge(classes.idOfClassClass)
  }

  override fun visitInstanceDump(objectId: Long, stackTraceSerialNumber: Long, classObjectId: Long, bytes: ByteBuffer) {
    from = remap(objectId)
    // Offsets of object-typed fields, found by summing field sizes; with 8-byte ids, an int
    // followed by an object field gives [4].
    val offsets = objectFieldOffsets.computeIfAbsent(classObjectId) { _: Long ->
      var offset = 0
      val result = ArrayList<Int>()
      for (field in classes.collectInstanceFields(classObjectId)) {
        if (field.type == Type.OBJECT) result.add(offset)
        offset += field.type.sizeOf(classes.idSize)
      }
      result.toIntArray()
    }
    for (offset in offsets) edge(classes.readId(bytes, offset))
    edge(classObjectId)
  }

  override fun visitObjectArrayDump(arrayObjectId: Long, stackTraceSerialNumber: Long, arrayClassObjectId: Long, objects: LongArray) {
    from = remap(arrayObjectId)
    objects.forEach { edge(it) }
    edge(arrayClassObjectId)
  }

  override fun visitPrimitiveArrayDump(arrayObjectId: Long, stackTraceSerialNumber: Long, numberOfElements: Long, elementType: Type,
                                       primitiveArrayData: ByteBuffer) {
    from = remap(arrayObjectId)
    // A primitive array refers only to its array class.
    edge(classes.arrayClassIdOf(elementType))
  }
}
