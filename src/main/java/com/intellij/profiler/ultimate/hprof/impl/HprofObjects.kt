/*
 * Models a heap dump's classes, fields, threads and objects; each object holds its index, file
 * offset and class id. Static values are decoded from raw longs kept on the class. Record fields
 * are parsed from the dump once, on first use. Array elements are read again from the dump on
 * every getValues call. readValue is the shared decoder: it boxes primitives and turns object ids
 * into instances looked up in the dump.
 */
package com.intellij.profiler.ultimate.hprof.impl

import com.intellij.diagnostic.hprof.parser.HProfVisitor
import com.intellij.diagnostic.hprof.parser.InstanceFieldEntry
import com.intellij.diagnostic.hprof.parser.StaticFieldEntry
import com.intellij.diagnostic.hprof.parser.Type
import com.intellij.profiler.ultimate.hprof.api.MuiArray
import com.intellij.profiler.ultimate.hprof.api.MuiField
import com.intellij.profiler.ultimate.hprof.api.MuiInstance
import com.intellij.profiler.ultimate.hprof.api.MuiRecord
import com.intellij.profiler.ultimate.hprof.api.MuiThread
import com.intellij.profiler.ultimate.hprof.api.MuiType
import com.intellij.profiler.ultimate.profilerMessage
import java.nio.ByteBuffer

/** A class of the dump; its own object is the [HprofRecord] with the same id. */
class HprofClass(private val snapshot: HprofDump, override val id: Long) : MuiType {
  val classId get() = id
  var nameStringId = 0L
  var superClassId = 0L
  var classLoaderId = 0L
  var staticFields = emptyArray<StaticFieldEntry>()
  var instanceFields = emptyArray<InstanceFieldEntry>()
  override var instanceSize = 0L
  override var instanceCount = 0
  override var totalSize = 0L
  /** The retained size of all instances, null until computed. */
  var retainedSize_: Long? = null
  override val retainedSize get() = retainedSize_
  /**
   * Looked up once, on first use; shortName and isArray derive from it, so a null name gives a
   * null shortName and isArray false.
   */
  override val name by lazy { snapshot.classes.getPrettyName(id) }
  /**
   * Cuts after the last dot, e.g. "java.util.HashMap$Node" gives "HashMap$Node".
   */
  override val shortName get() = name?.substringAfterLast('.')
  override val isArray get() = name?.endsWith("[]") == true

  /** The static fields with their values. */
  val fields: Array<HprofField> by lazy {
    Array(staticFields.size) {
      val field = staticFields[it]
      // The raw value sits in the low bytes of the long. For an int field (size 4), the long is
      // written big-endian into 8 bytes and the position moves to 4, so readValue reads bytes 4 to
      // 7.
      val bits = ByteBuffer.allocate(8).putLong(0, field.value).position(8 - field.type.sizeOf(snapshot.classes.idSize))
      HprofField(snapshot.fieldName(field.fieldNameStringId), field.type, snapshot.readValue(field.type, bits), true)
    }
  }

  override fun toString() = name ?: profilerMessage("hprof.stub.unknown")
}

class HprofField(override val name: String, val type: Type, override val value: Any?, val isStatic: Boolean) : MuiField {
  override fun toString() = "$name = $value"
}

class HprofThread(val id: Long, override val name: String, override val tid: Long, override val frames: List<String>) : MuiThread

internal fun HprofDump.fieldName(stringId: Long) = classes.getObjectString(stringId) ?: profilerMessage("hprof.stub.unknown")

/** Reads one value of [type] at the buffer's position; an OBJECT value resolves to its instance. */
internal fun HprofDump.readValue(type: Type, bytes: ByteBuffer): Any? = when (type) {
  // readId takes an absolute offset, so the position is moved past idSize bytes by hand; the
  // primitive cases advance the buffer through relative gets.
  Type.OBJECT -> getInstanceById(classes.readId(bytes, bytes.position()).also { bytes.position(bytes.position() + classes.idSize) })
  Type.BOOLEAN -> bytes.get().toInt() != 0
  Type.CHAR -> bytes.char
  Type.FLOAT -> bytes.float
  Type.DOUBLE -> bytes.double
  Type.BYTE -> bytes.get()
  Type.SHORT -> bytes.short
  Type.INT -> bytes.int
  Type.LONG -> bytes.long
}

abstract class HprofObject(val snapshot: HprofDump, val index: Int, override val id: Long, val offset: Long, val classId: Long) : MuiInstance {
  override val type: HprofClass get() = snapshot.getTypeById(classId)!!
  /**
   * Null until the dump has computed retained sizes, rather than a partial value.
   */
  override val retainedSize: Long? get() = if (snapshot.isRetainedSizeCalculated) snapshot.index.getRetainedSize(index) else null
  override val instanceSize: Long get() = snapshot.index.getShallowSize(index)
  /**
   * E.g. id 31 of class HashMap prints "HashMap 0x1f".
   */
  override fun toString() = "${type.shortName} 0x%x".format(id)
}

/** An instance, or a class object whose fields are the class's statics. */
class HprofRecord(snapshot: HprofDump, index: Int, id: Long, offset: Long, classId: Long) : HprofObject(snapshot, index, id, offset, classId), MuiRecord {
  val fields: Array<HprofField> by lazy { snapshot.runParser(HprofRecordFieldsReader(this)) }

  /**
   * For a class object, the count is the statics of the class it stands for, found by this
   * record's id; for any other record, it is the fields collected for its class.
   */
  override val fieldCount: Int
    get() = if (classId == snapshot.classes.idOfClassClass) snapshot.classes[id]?.staticFields?.size ?: 0
    else snapshot.classes.collectInstanceFields(classId).size

  override fun getFieldValue(name: String): Any? = fields.firstOrNull { it.name == name }?.value

  /** A char[] decodes as is; a byte[] as UTF-16LE when this record's `coder` is 1, else as Latin-1. */
  override fun getStringValue(name: String): String? {
    val array = getFieldValue(name) as? HprofArray ?: return null
    val values = array.getValues(array.valueCount)
    return when (array.elementType) {
      Type.CHAR -> String(CharArray(values.size) { values[it] as Char })
      // coder is compared with a Byte because readValue boxes byte fields as Byte; e.g. bytes 0x41
      // 0x00 with coder 1 give "A".
      Type.BYTE -> String(ByteArray(values.size) { values[it] as Byte }, if (getFieldValue("coder") == 1.toByte()) Charsets.UTF_16LE else Charsets.ISO_8859_1)
      else -> null
    }
  }

  override fun getValueField(parent: MuiInstance): MuiField? = fields.firstOrNull { (it.value as? MuiInstance)?.id == parent.id }
}

class HprofArray(snapshot: HprofDump, index: Int, id: Long, offset: Long, classId: Long, override val valueCount: Int, val elementType: Type) :
  HprofObject(snapshot, index, id, offset, classId), MuiArray {

  /** Re-reads the array from the dump: at most [limit] boxed values, or instances for an object array. */
  override fun getValues(limit: Int): List<Any?> {
    var ids = LongArray(0)
    var values: List<Any?> = emptyList()
    snapshot.runParser {
      it.acceptDump(offset, object : HProfVisitor() {
        override fun visitObjectArrayDump(arrayObjectId: Long, stackTraceSerialNumber: Long, arrayClassObjectId: Long, objects: LongArray) {
          ids = objects.copyOf(minOf(limit, objects.size))
        }

        override fun visitPrimitiveArrayDump(arrayObjectId: Long, stackTraceSerialNumber: Long, numberOfElements: Long, elementType: Type,
                                             primitiveArrayData: ByteBuffer) {
          // Each readValue call advances the buffer, so successive calls read successive elements;
          // the limit is capped by the element count before the conversion to Int.
          values = List(minOf(limit.toLong(), numberOfElements).toInt()) { snapshot.readValue(elementType, primitiveArrayData) }
        }
      })
    }
    // The result is chosen by elementType rather than by which callback ran; ids that resolve to
    // no instance become null entries.
    return if (elementType == Type.OBJECT) ids.map { snapshot.getInstanceById(it) } else values
  }
}
