// Stand-in for the heap-dump parser's visitors (outside code): thread stacks, root reasons, and fan-out to several visitors.
package com.intellij.diagnostic.hprof.visitors

import com.intellij.diagnostic.hprof.classstore.ThreadInfo
import com.intellij.diagnostic.hprof.parser.ConstantPoolEntry
import com.intellij.diagnostic.hprof.parser.HProfVisitor
import com.intellij.diagnostic.hprof.parser.InstanceFieldEntry
import com.intellij.diagnostic.hprof.parser.StaticFieldEntry
import com.intellij.diagnostic.hprof.parser.Type
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap
import it.unimi.dsi.fastutil.longs.Long2ObjectMap
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap
import java.nio.ByteBuffer

/** Collects one [ThreadInfo] per stack trace, keyed by thread serial; frames read like `pkg.Cls.m(File.java:12)`. */
class CollectThreadInfoVisitor(private val threads: Long2ObjectMap<ThreadInfo>, private val stringIdMap: Long2ObjectMap<String>) : HProfVisitor() {
  private val classNameIds = Long2LongOpenHashMap()
  private val frames = Long2ObjectOpenHashMap<String>()

  override fun visitStringInUTF8(id: Long, s: String) { stringIdMap.putIfAbsent(id, s) }
  override fun visitLoadClass(classSerialNumber: Long, classObjectId: Long, stackSerialNumber: Long, classNameStringId: Long) {
    classNameIds.put(classSerialNumber, classNameStringId)
  }

  override fun visitStackFrame(stackFrameId: Long, methodNameStringId: Long, methodSignatureStringId: Long,
                               sourceFilenameStringId: Long, classSerialNumber: Long, lineNumber: Int) {
    val cls = stringIdMap[classNameIds.get(classSerialNumber)]?.replace('/', '.') ?: "?"
    val file = stringIdMap[sourceFilenameStringId]
    val location = when {
      lineNumber == -3 -> "Native method"
      file == null -> "Unknown Source"
      lineNumber > 0 -> "$file:$lineNumber"
      else -> file
    }
    frames.put(stackFrameId, "$cls.${stringIdMap[methodNameStringId]}($location)")
  }

  override fun visitStackTrace(stackTraceSerialNumber: Long, threadSerialNumber: Long, stackFrameIds: LongArray) {
    threads.put(threadSerialNumber, ThreadInfo(stackFrameIds.map { frames[it] ?: "?" }))
  }
}

class RootReason(val description: String)

/** Keeps the first reason found for each root id; frame reasons name the frame when the thread's stack is known. */
class CollectRootReasonsVisitor(private val threads: Long2ObjectMap<ThreadInfo>) : HProfVisitor() {
  val roots: Long2ObjectMap<RootReason> = Long2ObjectOpenHashMap()

  private fun add(id: Long, text: String) { if (!roots.containsKey(id)) roots.put(id, RootReason(text)) }
  private fun frame(thread: Long, frame: Long) = threads[thread]?.frames?.getOrNull(frame.toInt()) ?: "thread $thread"

  override fun visitRootUnknown(objectId: Long) = add(objectId, "Unknown root")
  override fun visitRootGlobalJNI(objectId: Long, jniGlobalRefId: Long) = add(objectId, "JNI global")
  override fun visitRootLocalJNI(objectId: Long, threadSerialNumber: Long, frameNumber: Long) =
    add(objectId, "JNI local: " + frame(threadSerialNumber, frameNumber))
  override fun visitRootJavaFrame(objectId: Long, threadSerialNumber: Long, frameNumber: Long) =
    add(objectId, "Java frame: " + frame(threadSerialNumber, frameNumber))
  override fun visitRootNativeStack(objectId: Long, threadSerialNumber: Long) = add(objectId, "Native stack")
  override fun visitRootStickyClass(objectId: Long) = add(objectId, "Sticky class")
  override fun visitRootThreadBlock(objectId: Long, threadSerialNumber: Long) = add(objectId, "Thread block")
  override fun visitRootMonitorUsed(objectId: Long) = add(objectId, "Monitor used")
  override fun visitRootThreadObject(objectId: Long, threadSerialNumber: Long, stackTraceSerialNumber: Long) = add(objectId, "Thread object")
}

/** Forwards every callback to each visitor in order. */
class CompositeVisitor(private vararg val visitors: HProfVisitor) : HProfVisitor() {
  override fun preVisit() = visitors.forEach { it.preVisit() }
  override fun postVisit() = visitors.forEach { it.postVisit() }
  override fun visitHeader(format: String, idSize: Int, timestamp: Long) = visitors.forEach { it.visitHeader(format, idSize, timestamp) }
  override fun visitRecordStart(offset: Long) = visitors.forEach { it.visitRecordStart(offset) }
  override fun visitStringInUTF8(id: Long, s: String) = visitors.forEach { it.visitStringInUTF8(id, s) }
  override fun visitLoadClass(classSerialNumber: Long, classObjectId: Long, stackSerialNumber: Long, classNameStringId: Long) =
    visitors.forEach { it.visitLoadClass(classSerialNumber, classObjectId, stackSerialNumber, classNameStringId) }
  override fun visitStackFrame(stackFrameId: Long, methodNameStringId: Long, methodSignatureStringId: Long,
                               sourceFilenameStringId: Long, classSerialNumber: Long, lineNumber: Int) =
    visitors.forEach { it.visitStackFrame(stackFrameId, methodNameStringId, methodSignatureStringId, sourceFilenameStringId, classSerialNumber, lineNumber) }
  override fun visitStackTrace(stackTraceSerialNumber: Long, threadSerialNumber: Long, stackFrameIds: LongArray) =
    visitors.forEach { it.visitStackTrace(stackTraceSerialNumber, threadSerialNumber, stackFrameIds) }
  override fun visitRootUnknown(objectId: Long) = visitors.forEach { it.visitRootUnknown(objectId) }
  override fun visitRootGlobalJNI(objectId: Long, jniGlobalRefId: Long) = visitors.forEach { it.visitRootGlobalJNI(objectId, jniGlobalRefId) }
  override fun visitRootLocalJNI(objectId: Long, threadSerialNumber: Long, frameNumber: Long) =
    visitors.forEach { it.visitRootLocalJNI(objectId, threadSerialNumber, frameNumber) }
  override fun visitRootJavaFrame(objectId: Long, threadSerialNumber: Long, frameNumber: Long) =
    visitors.forEach { it.visitRootJavaFrame(objectId, threadSerialNumber, frameNumber) }
  override fun visitRootNativeStack(objectId: Long, threadSerialNumber: Long) = visitors.forEach { it.visitRootNativeStack(objectId, threadSerialNumber) }
  override fun visitRootStickyClass(objectId: Long) = visitors.forEach { it.visitRootStickyClass(objectId) }
  override fun visitRootThreadBlock(objectId: Long, threadSerialNumber: Long) = visitors.forEach { it.visitRootThreadBlock(objectId, threadSerialNumber) }
  override fun visitRootMonitorUsed(objectId: Long) = visitors.forEach { it.visitRootMonitorUsed(objectId) }
  override fun visitRootThreadObject(objectId: Long, threadSerialNumber: Long, stackTraceSerialNumber: Long) =
    visitors.forEach { it.visitRootThreadObject(objectId, threadSerialNumber, stackTraceSerialNumber) }
  override fun visitClassDump(classId: Long, stackTraceSerialNumber: Long, superClassId: Long, classloaderClassId: Long, instanceSize: Long,
                              constants: Array<ConstantPoolEntry>, staticFields: Array<StaticFieldEntry>, instanceFields: Array<InstanceFieldEntry>) =
    visitors.forEach { it.visitClassDump(classId, stackTraceSerialNumber, superClassId, classloaderClassId, instanceSize, constants, staticFields, instanceFields) }
  override fun visitInstanceDump(objectId: Long, stackTraceSerialNumber: Long, classObjectId: Long, bytes: ByteBuffer) =
    visitors.forEach { it.visitInstanceDump(objectId, stackTraceSerialNumber, classObjectId, bytes.duplicate()) }
  override fun visitObjectArrayDump(arrayObjectId: Long, stackTraceSerialNumber: Long, arrayClassObjectId: Long, objects: LongArray) =
    visitors.forEach { it.visitObjectArrayDump(arrayObjectId, stackTraceSerialNumber, arrayClassObjectId, objects) }
  override fun visitPrimitiveArrayDump(arrayObjectId: Long, stackTraceSerialNumber: Long, numberOfElements: Long, elementType: Type,
                                       primitiveArrayData: ByteBuffer) =
    visitors.forEach { it.visitPrimitiveArrayDump(arrayObjectId, stackTraceSerialNumber, numberOfElements, elementType, primitiveArrayData.duplicate()) }
}
