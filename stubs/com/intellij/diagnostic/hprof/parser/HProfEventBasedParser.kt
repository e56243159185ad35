// Stand-in for the heap-dump parser (outside code): reads JDK HPROF files record by record and reports each to a visitor.
package com.intellij.diagnostic.hprof.parser

import com.intellij.openapi.diagnostic.Logger
import java.io.Closeable
import java.io.EOFException
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

enum class Type(val typeId: Int, val size: Int) {
  OBJECT(2, 8), BOOLEAN(4, 1), CHAR(5, 2), FLOAT(6, 4), DOUBLE(7, 8), BYTE(8, 1), SHORT(9, 2), INT(10, 4), LONG(11, 8);

  /** OBJECT values are idSize bytes wide. */
  fun sizeOf(idSize: Int) = if (this == OBJECT) idSize else size

  companion object {
    fun fromInt(id: Int) = entries.firstOrNull { it.typeId == id } ?: throw IOException("Unknown basic type $id")
  }
}

enum class HeapDumpRecordType(val tag: Int) {
  RootUnknown(0xFF), RootGlobalJNI(0x01), RootLocalJNI(0x02), RootJavaFrame(0x03), RootNativeStack(0x04),
  RootStickyClass(0x05), RootThreadBlock(0x06), RootMonitorUsed(0x07), RootThreadObject(0x08),
  ClassDump(0x20), InstanceDump(0x21), ObjectArrayDump(0x22), PrimitiveArrayDump(0x23);

  companion object {
    fun fromInt(tag: Int) = entries.firstOrNull { it.tag == tag } ?: throw IOException("Unknown heap dump sub-record 0x%x".format(tag))
  }
}

class ConstantPoolEntry(val type: Type, val value: Long)
class StaticFieldEntry(val fieldNameStringId: Long, val type: Type, val value: Long)
class InstanceFieldEntry(val fieldNameStringId: Long, val type: Type)

open class HProfVisitor {
  open fun preVisit() {}
  open fun postVisit() {}
  open fun visitHeader(format: String, idSize: Int, timestamp: Long) {}
  /** The file offset of the tag byte of every record and heap dump sub-record, before its callback. */
  open fun visitRecordStart(offset: Long) {}
  open fun visitStringInUTF8(id: Long, s: String) {}
  open fun visitLoadClass(classSerialNumber: Long, classObjectId: Long, stackSerialNumber: Long, classNameStringId: Long) {}
  open fun visitStackFrame(stackFrameId: Long, methodNameStringId: Long, methodSignatureStringId: Long,
                           sourceFilenameStringId: Long, classSerialNumber: Long, lineNumber: Int) {}
  open fun visitStackTrace(stackTraceSerialNumber: Long, threadSerialNumber: Long, stackFrameIds: LongArray) {}
  open fun visitRootUnknown(objectId: Long) {}
  open fun visitRootGlobalJNI(objectId: Long, jniGlobalRefId: Long) {}
  open fun visitRootLocalJNI(objectId: Long, threadSerialNumber: Long, frameNumber: Long) {}
  open fun visitRootJavaFrame(objectId: Long, threadSerialNumber: Long, frameNumber: Long) {}
  open fun visitRootNativeStack(objectId: Long, threadSerialNumber: Long) {}
  open fun visitRootStickyClass(objectId: Long) {}
  open fun visitRootThreadBlock(objectId: Long, threadSerialNumber: Long) {}
  open fun visitRootMonitorUsed(objectId: Long) {}
  open fun visitRootThreadObject(objectId: Long, threadSerialNumber: Long, stackTraceSerialNumber: Long) {}
  open fun visitClassDump(classId: Long, stackTraceSerialNumber: Long, superClassId: Long, classloaderClassId: Long, instanceSize: Long,
                          constants: Array<ConstantPoolEntry>, staticFields: Array<StaticFieldEntry>, instanceFields: Array<InstanceFieldEntry>) {}
  /** [bytes] is a big-endian view of the field bytes, valid only during the call. */
  open fun visitInstanceDump(objectId: Long, stackTraceSerialNumber: Long, classObjectId: Long, bytes: ByteBuffer) {}
  open fun visitObjectArrayDump(arrayObjectId: Long, stackTraceSerialNumber: Long, arrayClassObjectId: Long, objects: LongArray) {}
  open fun visitPrimitiveArrayDump(arrayObjectId: Long, stackTraceSerialNumber: Long, numberOfElements: Long, elementType: Type,
                                   primitiveArrayData: ByteBuffer) {}
}

/** A big-endian reader over a window of the file that refills from the channel as reads move past it. */
class HProfBuffer(private val channel: FileChannel) {
  private var window: ByteBuffer = ByteBuffer.allocate(1 shl 20).limit(0)
  private var start = 0L
  var idSize = 8
  val size: Long = channel.size()

  fun position(): Long = start + window.position()

  fun position(offset: Long) {
    if (offset >= start && offset <= start + window.limit()) window.position((offset - start).toInt())
    else { start = offset; window.limit(0) }
  }

  private fun need(n: Int): ByteBuffer {
    if (window.remaining() < n) {
      start = position()
      if (window.capacity() < n) window = ByteBuffer.allocate(n)
      window.clear()
      while (window.hasRemaining() && channel.read(window, start + window.position()) > 0) Unit
      window.flip()
      if (window.remaining() < n) throw EOFException("Heap dump ends inside a record at offset $start")
    }
    return window
  }

  val unsignedByte: Int get() = need(1).get().toInt() and 0xFF
  fun u2(): Int = need(2).short.toInt() and 0xFFFF
  fun u4(): Long = need(4).int.toLong() and 0xFFFFFFFFL
  fun s4(): Int = need(4).int
  fun u8(): Long = need(8).long
  fun id(): Long = if (idSize == 4) u4() else u8()
  fun value(type: Type): Long = when (type.sizeOf(idSize)) { 1 -> unsignedByte.toLong(); 2 -> u2().toLong(); 4 -> u4(); else -> u8() }

  /** The next [n] bytes as a big-endian buffer; valid until the next read. */
  fun slice(n: Int): ByteBuffer {
    val b = need(n)
    val slice = b.slice().limit(n)
    b.position(b.position() + n)
    return slice
  }
}

class HProfEventBasedParser(channel: FileChannel) : Closeable {
  val buffer = HProfBuffer(channel)
  private val format: String
  val idSize: Int
  private val timestamp: Long
  private val firstRecord: Long

  init {
    val name = StringBuilder()
    while (true) { val c = buffer.unsignedByte; if (c == 0) break; name.append(c.toChar()) }
    format = name.toString()
    if (!format.startsWith("JAVA PROFILE")) throw IOException("Not an HPROF file: $format")
    idSize = buffer.s4()
    buffer.idSize = idSize
    timestamp = buffer.u8()
    firstRecord = buffer.position()
  }

  fun accept(visitor: HProfVisitor, description: String) {
    val begin = System.currentTimeMillis()
    visitor.preVisit()
    visitor.visitHeader(format, idSize, timestamp)
    buffer.position(firstRecord)
    while (buffer.position() < buffer.size) {
      val offset = buffer.position()
      val tag = buffer.unsignedByte
      buffer.u4()
      val end = buffer.position() + 4 + buffer.u4()
      visitor.visitRecordStart(offset)
      when (tag) {
        0x01 -> visitor.visitStringInUTF8(buffer.id(), String(ByteArray((end - buffer.position()).toInt()).also { buffer.slice(it.size).get(it) }, Charsets.UTF_8))
        0x02 -> visitor.visitLoadClass(buffer.u4(), buffer.id(), buffer.u4(), buffer.id())
        0x04 -> visitor.visitStackFrame(buffer.id(), buffer.id(), buffer.id(), buffer.id(), buffer.u4(), buffer.s4())
        0x05 -> visitor.visitStackTrace(buffer.u4(), buffer.u4(), LongArray(buffer.s4()).also { for (i in it.indices) it[i] = buffer.id() })
        0x0C, 0x1C -> while (buffer.position() < end) acceptHeapDumpRecord(HeapDumpRecordType.fromInt(buffer.unsignedByte), visitor)
      }
      buffer.position(end)
    }
    if (buffer.position() > buffer.size) throw EOFException("Heap dump ends inside its last record")
    visitor.postVisit()
    LOG.info("$description: ${System.currentTimeMillis() - begin} ms")
  }

  /** Reads the body of one sub-record whose tag byte was just read. */
  fun acceptHeapDumpRecord(type: HeapDumpRecordType, visitor: HProfVisitor) {
    val b = buffer
    visitor.visitRecordStart(b.position() - 1)
    when (type) {
      HeapDumpRecordType.RootUnknown -> visitor.visitRootUnknown(b.id())
      HeapDumpRecordType.RootGlobalJNI -> visitor.visitRootGlobalJNI(b.id(), b.id())
      HeapDumpRecordType.RootLocalJNI -> visitor.visitRootLocalJNI(b.id(), b.u4(), b.s4().toLong())
      HeapDumpRecordType.RootJavaFrame -> visitor.visitRootJavaFrame(b.id(), b.u4(), b.s4().toLong())
      HeapDumpRecordType.RootNativeStack -> visitor.visitRootNativeStack(b.id(), b.u4())
      HeapDumpRecordType.RootStickyClass -> visitor.visitRootStickyClass(b.id())
      HeapDumpRecordType.RootThreadBlock -> visitor.visitRootThreadBlock(b.id(), b.u4())
      HeapDumpRecordType.RootMonitorUsed -> visitor.visitRootMonitorUsed(b.id())
      HeapDumpRecordType.RootThreadObject -> visitor.visitRootThreadObject(b.id(), b.u4(), b.u4())
      HeapDumpRecordType.ClassDump -> {
        val id = b.id(); val trace = b.u4(); val superId = b.id(); val loader = b.id()
        repeat(4) { b.id() } // signers, protection domain, two reserved
        val instanceSize = b.u4()
        val constants = Array(b.u2()) { b.u2(); val t = Type.fromInt(b.unsignedByte); ConstantPoolEntry(t, b.value(t)) }
        val statics = Array(b.u2()) { val name = b.id(); val t = Type.fromInt(b.unsignedByte); StaticFieldEntry(name, t, b.value(t)) }
        val fields = Array(b.u2()) { InstanceFieldEntry(b.id(), Type.fromInt(b.unsignedByte)) }
        visitor.visitClassDump(id, trace, superId, loader, instanceSize, constants, statics, fields)
      }
      HeapDumpRecordType.InstanceDump -> {
        val id = b.id(); val trace = b.u4(); val classId = b.id()
        visitor.visitInstanceDump(id, trace, classId, b.slice(b.s4()))
      }
      HeapDumpRecordType.ObjectArrayDump -> {
        val id = b.id(); val trace = b.u4(); val n = b.s4(); val classId = b.id()
        visitor.visitObjectArrayDump(id, trace, classId, LongArray(n) { b.id() })
      }
      HeapDumpRecordType.PrimitiveArrayDump -> {
        val id = b.id(); val trace = b.u4(); val n = b.s4(); val t = Type.fromInt(b.unsignedByte)
        visitor.visitPrimitiveArrayDump(id, trace, n.toLong(), t, b.slice(n * t.size))
      }
    }
  }

  override fun close() = Unit

  private companion object {
    val LOG = Logger.getInstance(HProfEventBasedParser::class.java)
  }
}
