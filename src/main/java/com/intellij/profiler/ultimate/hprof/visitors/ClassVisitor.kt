/*
 * Gathers the string table while a dump is parsed, along with one HprofClass per class id, merging
 * the LOAD CLASS and CLASS DUMP records of the same id. It also indexes raw class names to ids.
 * Later callers use it for names, field layouts, subclass checks and shallow sizes, and the sizes
 * depend on the id size read from the header. A class can be found by name only if its name string
 * was visited before its load record.
 */
package com.intellij.profiler.ultimate.hprof.visitors

import com.intellij.diagnostic.hprof.parser.ConstantPoolEntry
import com.intellij.diagnostic.hprof.parser.HProfVisitor
import com.intellij.diagnostic.hprof.parser.InstanceFieldEntry
import com.intellij.diagnostic.hprof.parser.StaticFieldEntry
import com.intellij.diagnostic.hprof.parser.Type
import com.intellij.profiler.ultimate.hprof.impl.HprofClass
import com.intellij.profiler.ultimate.hprof.impl.HprofDump
import it.unimi.dsi.fastutil.longs.Long2ObjectMap
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap
import java.nio.ByteBuffer

/** Collects the strings and classes of a dump: names, layouts and static fields. */
class ClassVisitor(private val stringIdMap: Long2ObjectOpenHashMap<String>, private val dump: HprofDump) : HProfVisitor() {
  val classes: Long2ObjectMap<HprofClass> = Long2ObjectOpenHashMap()
  /**
   * Raw JVM names, with slashes, mapped to class ids; when a name repeats, the id loaded last
   * wins.
   */
  private val idsByName = HashMap<String, Long>()
  /**
   * Instance field lists per class id, cached by collectInstanceFields.
   */
  private val layouts = Long2ObjectOpenHashMap<List<InstanceFieldEntry>>()
  /**
   * Stays 8 until visitHeader reports the dump's id size.
   */
  var idSize = 8
    private set

  val idOfClassClass get() = idOf("java/lang/Class")
  val idOfObjectClass get() = idOf("java/lang/Object")
  val idOfStringClass get() = idOf("java/lang/String")
  val idOfThreadClass get() = idOf("java/lang/Thread")

  /**
   * Returns 0 for an unknown name, the same value that ends a superclass chain, so isSubclassOf
   * with a missing ancestor returns false.
   */
  private fun idOf(rawName: String) = idsByName[rawName] ?: 0L

  /** The class of primitive arrays of [type], e.g. `[I` for INT. */
  fun arrayClassIdOf(type: Type) = idOf("[" + "ZCFDBSIJ"[type.ordinal - 1])

  override fun visitHeader(format: String, idSize: Int, timestamp: Long) { this.idSize = idSize }

  override fun visitStringInUTF8(id: Long, s: String) { stringIdMap.put(id, s) }

  override fun visitLoadClass(classSerialNumber: Long, classObjectId: Long, stackSerialNumber: Long, classNameStringId: Long) {
    // Either record may arrive first for a class, so both create the entry if it is absent.
    classes.computeIfAbsent(classObjectId) { HprofClass(dump, classObjectId) }.nameStringId = classNameStringId
    // If the name string has not been seen yet, the class gets no entry in idsByName.
    stringIdMap[classNameStringId]?.let { idsByName[it] = classObjectId }
  }

  override fun visitClassDump(classId: Long, stackTraceSerialNumber: Long, superClassId: Long, classloaderClassId: Long, instanceSize: Long,
                              constants: Array<ConstantPoolEntry>, staticFields: Array<StaticFieldEntry>, instanceFields: Array<InstanceFieldEntry>) {
    val cls = classes.computeIfAbsent(classId) { HprofClass(dump, classId) }
    cls.superClassId = superClassId
    cls.classLoaderId = classloaderClassId
    cls.instanceSize = instanceSize
    cls.staticFields = staticFields
    cls.instanceFields = instanceFields
  }

  operator fun get(classId: Long): HprofClass? = classes[classId]

  fun forEachClass(block: (Long, HprofClass) -> Unit) = classes.long2ObjectEntrySet().forEach { block(it.longKey, it.value) }

  fun getObjectString(stringId: Long): String? = stringIdMap[stringId]

  /** The Java name: `java/lang/String` reads `java.lang.String`, `[I` reads `int[]`, `[[Lx;` reads `x[][]`. */
  fun getPrettyName(classId: Long): String? {
    val raw = classes[classId]?.let { stringIdMap[it.nameStringId] } ?: return null
    // dims counts the leading '[' characters, for example 2 for `[[Lx;`; a name without any gives
    // -1 and is returned with its dots in place of slashes.
    val dims = raw.indexOfFirst { it != '[' }
    if (dims <= 0) return raw.replace('/', '.')
    val element = raw.substring(dims)
    // An object element drops its L prefix and ; suffix; for example, `Lx;` gives x.
    val base = when (element) {
      "Z" -> "boolean"; "C" -> "char"; "F" -> "float"; "D" -> "double"
      "B" -> "byte"; "S" -> "short"; "I" -> "int"; "J" -> "long"
      else -> element.removePrefix("L").removeSuffix(";").replace('/', '.')
    }
    return base + "[]".repeat(dims)
  }

  /** The instance fields in the order of an instance's bytes: the class's own, then each superclass's. */
  fun collectInstanceFields(classId: Long): List<InstanceFieldEntry> = layouts[classId] ?: run {
    // An unknown class yields an empty list, and the recursion stops at superclass id 0; each
    // class along the chain caches its own result.
    val cls = classes[classId] ?: return emptyList()
    val fields = cls.instanceFields.asList() + if (cls.superClassId != 0L) collectInstanceFields(cls.superClassId) else emptyList()
    fields.also { layouts.put(classId, it) }
  }

  /**
   * Walks the superclass chain up from classId, returning false once it reaches id 0 or a class
   * that was never collected.
   */
  fun isSubclassOf(classId: Long, ancestorId: Long): Boolean {
    var c = classId
    while (c != 0L) {
      if (c == ancestorId) return true
      c = classes[c]?.superClassId ?: return false
    }
    return false
  }

  /** Whether the class extends Soft- or WeakReference, or with [softWeakOnly] false any java.lang.ref.Reference. */
  fun isReferenceClass(classId: Long, softWeakOnly: Boolean): Boolean =
    if (softWeakOnly) isSubclassOf(classId, idOf("java/lang/ref/SoftReference")) || isSubclassOf(classId, idOf("java/lang/ref/WeakReference"))
    else isSubclassOf(classId, idOf("java/lang/ref/Reference"))

  /**
   * 4-byte ids are read as unsigned; for example, bytes FF FF FF FF give 4294967295, not -1.
   */
  fun readId(bytes: ByteBuffer, at: Int): Long = if (idSize == 4) bytes.getInt(at).toLong() and 0xFFFFFFFFL else bytes.getLong(at)

  /**
   * Two ids plus the field bytes; for example, 8-byte ids and 12 field bytes give 16 + 12 = 28.
   */
  fun instanceShallowSize(fieldBytes: Int) = 2L * idSize + fieldBytes
  /**
   * Two ids, a fixed 4 bytes, then the elements; for example, 8-byte ids and 10 elements of 4
   * bytes give 16 + 4 + 40 = 60.
   */
  fun arrayShallowSize(count: Int, type: Type) = 2L * idSize + 4 + count.toLong() * type.sizeOf(idSize)
  /**
   * Counts only the static field values; for example, 8-byte ids and two 8-byte static fields give
   * 16 + 16 = 32.
   */
  fun classShallowSize(staticFields: Array<StaticFieldEntry>) = 2L * idSize + staticFields.sumOf { it.type.sizeOf(idSize) }
}
