/*
 * Helpers that parse a single heap dump record again from its file offset. acceptDump moves the
 * parser buffer to the offset, reads the one-byte record tag and hands the record to the visitor.
 * loadElements uses it to turn an object into its child elements, choosing by record kind: fields
 * for instances and classes, referenced objects for object arrays, and element values for
 * primitive arrays.
 */
package com.intellij.profiler.ultimate.hprof.impl

import com.intellij.diagnostic.hprof.parser.ConstantPoolEntry
import com.intellij.diagnostic.hprof.parser.HProfEventBasedParser
import com.intellij.diagnostic.hprof.parser.HProfVisitor
import com.intellij.diagnostic.hprof.parser.HeapDumpRecordType
import com.intellij.diagnostic.hprof.parser.InstanceFieldEntry
import com.intellij.diagnostic.hprof.parser.StaticFieldEntry
import com.intellij.diagnostic.hprof.parser.Type
import com.intellij.profiler.ultimate.hprof.api.MuiElement
import com.intellij.profiler.ultimate.hprof.api.MuiUtils
import java.nio.ByteBuffer

fun HProfEventBasedParser.acceptDump(offset: Long, visitor: HProfVisitor) {
  // The offset must point at the record's tag byte; reading the unsigned byte advances the buffer
  // to the record body.
  buffer.position(offset)
  val tag = buffer.unsignedByte
  acceptHeapDumpRecord(HeapDumpRecordType.fromInt(tag), visitor)
}

fun HprofDump.loadElements(hprofObject: HprofObject): Array<out MuiElement> {
  // This is set by whichever visit method matches the record; if none matches, reading it after
  // the parse throws UninitializedPropertyAccessException.
  lateinit var result: Array<out MuiElement>

  runParser {
    it.acceptDump(hprofObject.offset,
               object :  HProfVisitor() {

                 override fun visitInstanceDump(objectId: Long,
                                                stackTraceSerialNumber: Long,
                                                classObjectId: Long,
                                                bytes: ByteBuffer) {
                   // The instance's fields come from the HprofRecord itself; the cast throws if
                   // hprofObject is of another type.
                   result = (hprofObject as HprofRecord).fields
                 }

                 override fun visitObjectArrayDump(arrayObjectId: Long,
                                                   stackTraceSerialNumber: Long,
                                                   arrayClassObjectId: Long,
                                                   objects: LongArray) {
                   // The array's element ids are resolved against this dump, capped by its limit.
                   result = MuiUtils.collectObjects(this@loadElements,
                                                    objects,
                                                    this@loadElements.limit)
                 }

                 override fun visitClassDump(classId: Long,
                                             stackTraceSerialNumber: Long,
                                             superClassId: Long,
                                             classloaderClassId: Long,
                                             instanceSize: Long,
                                             constants: Array<ConstantPoolEntry>,
                                             staticFields: Array<StaticFieldEntry>,
                                             instanceFields: Array<InstanceFieldEntry>) {
                   // The class must already be in classes; otherwise the !! throws
                   // NullPointerException.
                   result = (this@loadElements.classes[classId]!!).fields
                 }

                 override fun visitPrimitiveArrayDump(arrayObjectId: Long,
                                                      stackTraceSerialNumber: Long,
                                                      numberOfElements: Long,
                                                      elementType: Type,
                                                      primitiveArrayData: ByteBuffer) {
                   // Values come from the HprofArray passed in rather than from
                   // primitiveArrayData, and are capped by the dump limit.
                   result = MuiUtils.collectArrayValues(this@loadElements,
                                                        hprofObject as HprofArray,
                                                        this@loadElements.limit)
                 }
               })
  }

  return result
}
