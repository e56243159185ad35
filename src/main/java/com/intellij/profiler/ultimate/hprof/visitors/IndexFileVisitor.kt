/*
 * Builds an on-disk index of every object in a heap dump during one visit, then answers lookups
 * from memory-mapped files. preVisit opens objects.index, and each visit call appends one
 * fixed-size entry through a batch buffer while remembering the id. postVisit flushes the batch,
 * maps both index files and sorts the ids so that getRemapId can binary search them. The getters
 * and forEach methods work only after postVisit, since the mapped arrays are empty before it.
 * close drops the mappings, and deleteFiles also removes the files.
 */
package com.intellij.profiler.ultimate.hprof.visitors

import com.intellij.diagnostic.hprof.parser.ConstantPoolEntry
import com.intellij.diagnostic.hprof.parser.HProfVisitor
import com.intellij.diagnostic.hprof.parser.InstanceFieldEntry
import com.intellij.diagnostic.hprof.parser.StaticFieldEntry
import com.intellij.diagnostic.hprof.parser.Type
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.profiler.ultimate.hprof.impl.HprofArray
import com.intellij.profiler.ultimate.hprof.impl.HprofDump
import com.intellij.profiler.ultimate.hprof.impl.HprofObject
import com.intellij.profiler.ultimate.hprof.impl.HprofRecord
import com.intellij.profiler.ultimate.hprof.utils.BBUtils
import it.unimi.dsi.fastutil.Arrays
import it.unimi.dsi.fastutil.longs.LongArrayList
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.file.Files
import java.nio.file.OpenOption
import java.nio.file.Path
import java.nio.file.StandardOpenOption

/**
 * Numbers the objects of a dump 0 until N in file order and keeps, in `objects.index`, 40 bytes for each:
 * id, class id, record offset, shallow size (longs), length (int), kind and element type (bytes), 2 spare.
 * `retained.index` holds a retained size per object.
 */
class IndexFileVisitor(folder: Path, private val indicator: ProgressIndicator?, private val dump: HprofDump) : HProfVisitor() {
  private val objectsFile = folder.resolve("objects.index")
  private val retainedFile = folder.resolve("retained.index")
  private var out: FileChannel? = null
  /**
   * Holds 4096 entries, 163,840 bytes, so the channel is written once per batch rather than once
   * per object.
   */
  private val pending = ByteBuffer.allocate(RECORD * 4096)
  /**
   * Ids in file order; set to null in postVisit, so add after postVisit would throw.
   */
  private var ids: LongArrayList? = LongArrayList()
  private var sortedIds = LongArray(0)
  /**
   * sortedIndices[k] is the file-order index of sortedIds[k].
   */
  private var sortedIndices = IntArray(0)
  private var objects = emptyArray<ByteBuffer>()
  private var retained = emptyArray<ByteBuffer>()
  private var recordOffset = 0L
  /**
   * At least 1, so an empty dump cannot make the progress fraction divide by zero.
   */
  private var fileSize = 1L
  private var count = 0
  var isRetainedSizeCalculated = false

  override fun preVisit() {
    out = FileChannel.open(objectsFile, *BBUtils.REWRITE_TEMP)
    fileSize = maxOf(1L, Files.size(dump.path))
  }

  override fun visitRecordStart(offset: Long) {
    recordOffset = offset
    indicator?.fraction = offset.toDouble() / fileSize
  }

  private fun add(id: Long, classId: Long, shallow: Long, length: Int, kind: Int, elementType: Int) {
    // Because the buffer is an exact multiple of RECORD, flushing before the put keeps every entry
    // whole.
    if (!pending.hasRemaining()) flush()
    // 4 longs (32 bytes), an int (4), two single bytes and a short (2) make exactly 40 bytes.
    pending.putLong(id).putLong(classId).putLong(recordOffset).putLong(shallow).putInt(length).put(kind.toByte()).put(elementType.toByte()).putShort(0)
    ids!!.add(id)
  }

  private fun flush() {
    pending.flip()
    // A channel write may take fewer bytes than remain, hence the loop.
    while (pending.hasRemaining()) out!!.write(pending)
    pending.clear()
  }

  /**
   * For a class, length holds its number of static fields.
   */
  override fun visitClassDump(classId: Long, stackTraceSerialNumber: Long, superClassId: Long, classloaderClassId: Long, instanceSize: Long,
                              constants: Array<ConstantPoolEntry>, staticFields: Array<StaticFieldEntry>, instanceFields: Array<InstanceFieldEntry>) =
    add(classId, dump.classes.idOfClassClass, dump.classes.classShallowSize(staticFields), staticFields.size, CLASS, 0)

  /**
   * For an instance, length is the byte size of its field data.
   */
  override fun visitInstanceDump(objectId: Long, stackTraceSerialNumber: Long, classObjectId: Long, bytes: ByteBuffer) =
    add(objectId, classObjectId, dump.classes.instanceShallowSize(bytes.remaining()), bytes.remaining(), INSTANCE, 0)

  override fun visitObjectArrayDump(arrayObjectId: Long, stackTraceSerialNumber: Long, arrayClassObjectId: Long, objects: LongArray) =
    add(arrayObjectId, arrayClassObjectId, dump.classes.arrayShallowSize(objects.size, Type.OBJECT), objects.size, OBJECT_ARRAY, Type.OBJECT.typeId)

  override fun visitPrimitiveArrayDump(arrayObjectId: Long, stackTraceSerialNumber: Long, numberOfElements: Long, elementType: Type,
                                       primitiveArrayData: ByteBuffer) =
    add(arrayObjectId, dump.classes.arrayClassIdOf(elementType), dump.classes.arrayShallowSize(numberOfElements.toInt(), elementType),
        numberOfElements.toInt(), PRIMITIVE_ARRAY, elementType.typeId)

  override fun postVisit() {
    // The last partial batch must be written and the channel closed before mapping, or the mapping
    // would miss the final entries.
    flush()
    out!!.close()
    val ids = ids!!
    this.ids = null
    count = ids.size
    objects = map(objectsFile, RECORD, FileChannel.MapMode.READ_ONLY, StandardOpenOption.READ)
    // Mapping in READ_WRITE mode extends the file to 8 bytes per object.
    retained = map(retainedFile, 8, FileChannel.MapMode.READ_WRITE, *BBUtils.REWRITE_TEMP)
    sortedIds = ids.toLongArray()
    sortedIndices = IntArray(count) { it }
    // The swapper exchanges both arrays, so each id keeps its file-order index: ids [30, 10, 20]
    // give sortedIds [10, 20, 30] and sortedIndices [1, 2, 0].
    Arrays.quickSort(0, count, { a, b -> sortedIds[a].compareTo(sortedIds[b]) }) { a, b ->
      sortedIds[a] = sortedIds[b].also { sortedIds[b] = sortedIds[a] }
      sortedIndices[a] = sortedIndices[b].also { sortedIndices[b] = sortedIndices[a] }
    }
  }

  /** Maps the file in chunks of CHUNK records, so that each chunk fits one buffer. */
  private fun map(path: Path, recordSize: Int, mode: FileChannel.MapMode, vararg options: OpenOption): Array<ByteBuffer> =
    FileChannel.open(path, *options).use { channel ->
      Array((count + CHUNK - 1) / CHUNK) { c -> channel.map(mode, c.toLong() * CHUNK * recordSize, minOf(CHUNK, count - c * CHUNK).toLong() * recordSize) }
    }

  /**
   * CHUNK is 2^24 entries, so one objects chunk spans 671,088,640 bytes, below the 2 GB limit of a
   * single mapped buffer.
   */
  private fun chunkOf(i: Int) = objects[i ushr SHIFT]
  /**
   * For i = 2^24 + 3, this is entry 3 of chunk 1, starting at byte 120.
   */
  private fun at(i: Int, field: Int) = (i and (CHUNK - 1)) * RECORD + field

  /** The index of the object [id], or -1 for 0 and unknown ids. */
  fun getRemapId(id: Long): Int {
    if (id == 0L) return -1
    // A negative result means the id is not in the dump.
    val found = java.util.Arrays.binarySearch(sortedIds, id)
    return if (found < 0) -1 else sortedIndices[found]
  }

  fun getObjectId(i: Int): Long = chunkOf(i).getLong(at(i, 0))
  fun getClassId(i: Int): Long = chunkOf(i).getLong(at(i, 8))
  private fun getOffset(i: Int): Long = chunkOf(i).getLong(at(i, 16))
  fun getShallowSize(i: Int): Long = chunkOf(i).getLong(at(i, 24))
  private fun getLength(i: Int): Int = chunkOf(i).getInt(at(i, 32))
  private fun getKind(i: Int): Int = chunkOf(i).get(at(i, 36)).toInt()

  /**
   * Uses the same chunking as objects, with 8-byte entries.
   */
  fun getRetainedSize(i: Int): Long = retained[i ushr SHIFT].getLong((i and (CHUNK - 1)) * 8)

  fun setRetainedSize(i: Int, size: Long) {
    retained[i ushr SHIFT].putLong((i and (CHUNK - 1)) * 8, size)
    // The flag only shows that some size was written, not that every object has one.
    isRetainedSizeCalculated = true
  }

  fun forEachRecordIndexed(block: (i: Int, id: Long, offset: Long, classId: Long, kind: Int, shallow: Long, retained: Long) -> Boolean) {
    for (i in 0 until count) {
      if (!block(i, getObjectId(i), getOffset(i), getClassId(i), getKind(i), getShallowSize(i), getRetainedSize(i))) return
    }
  }

  /** A record for a class or instance dump, an array otherwise; null for an index out of range. */
  fun getObjectByIndex(i: Int): HprofObject? {
    if (i < 0 || i >= count) return null
    return when (val kind = getKind(i)) {
      CLASS, INSTANCE -> HprofRecord(dump, i, getObjectId(i), getOffset(i), getClassId(i))
      else -> HprofArray(dump, i, getObjectId(i), getOffset(i), getClassId(i), getLength(i),
                         if (kind == OBJECT_ARRAY) Type.OBJECT else Type.fromInt(chunkOf(i).get(at(i, 37)).toInt()))
    }
  }

  fun getObjectById(id: Long): HprofObject? = getObjectByIndex(getRemapId(id))

  fun forEachObject(block: (HprofObject) -> Boolean) {
    // i stays within 0 until count here, so getObjectByIndex cannot return null.
    for (i in 0 until count) if (!block(getObjectByIndex(i)!!)) return
  }

  /** Skips unknown ids. */
  fun forEachObject(ids: LongIterator, block: (HprofObject) -> Boolean) {
    // Ids that getRemapId cannot resolve are skipped by continue; a false from block ends the
    // loop.
    while (ids.hasNext()) if (!block(getObjectById(ids.nextLong()) ?: continue)) return
  }

  fun forEachObject(classId: Long, block: (HprofObject) -> Boolean) {
    // Scans every entry and compares its stored class id.
    for (i in 0 until count) if (getClassId(i) == classId && !block(getObjectByIndex(i)!!)) return
  }

  fun close() {
    out?.close()
    objects = emptyArray()
    retained = emptyArray()
  }

  fun deleteFiles() {
    close()
    Files.deleteIfExists(objectsFile)
    Files.deleteIfExists(retainedFile)
  }

  companion object {
    /**
     * Kind codes, stored in byte 36 of each entry.
     */
    const val CLASS = 0
    const val INSTANCE = 1
    const val OBJECT_ARRAY = 2
    const val PRIMITIVE_ARRAY = 3
    private const val RECORD = 40
    private const val SHIFT = 24
    private const val CHUNK = 1 shl SHIFT
  }
}
