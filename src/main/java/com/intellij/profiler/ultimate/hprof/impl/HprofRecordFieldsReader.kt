/*
 * Reads the field list of one heap dump record by parsing that record again from its stored offset
 * with an HProfVisitor. A class dump yields the fields the snapshot already holds for that type.
 * An instance dump is read in two passes over its bytes. The first pass collects the ids of
 * object-typed fields by absolute index, and those ids are resolved to HprofObject values in one
 * batch. The second pass reads every field in order with relative reads and pairs each value with
 * its name.
 */
package com.intellij.profiler.ultimate.hprof.impl

import com.intellij.diagnostic.hprof.parser.ConstantPoolEntry
import com.intellij.diagnostic.hprof.parser.HProfEventBasedParser
import com.intellij.diagnostic.hprof.parser.HProfVisitor
import com.intellij.diagnostic.hprof.parser.InstanceFieldEntry
import com.intellij.diagnostic.hprof.parser.StaticFieldEntry
import com.intellij.diagnostic.hprof.parser.Type
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.profiler.ultimate.hprof.api.MuiUtils
import java.nio.ByteBuffer
import java.util.ArrayList

/**
 * Implements a function type, so an instance can be passed wherever a parser-to-fields function is
 * expected; each call reads the record again through the given parser.
 */
internal class HprofRecordFieldsReader(private val record: HprofRecord) : (HProfEventBasedParser) -> Array<HprofField> {
  override fun invoke(runParser: HProfEventBasedParser): Array<HprofField> {
    val fields = ArrayList<HprofField>(20)

    runParser.acceptDump(record.offset,
                         object : HProfVisitor() {
                           override fun visitClassDump(classId: Long,
                                                       stackTraceSerialNumber: Long,
                                                       superClassId: Long,
                                                       classloaderClassId: Long,
                                                       instanceSize: Long,
                                                       constants: Array<ConstantPoolEntry>,
                                                       staticFields: Array<StaticFieldEntry>,
                                                       instanceFields: Array<InstanceFieldEntry>) {
                             // Fields come from the snapshot's type rather than from the
                             // staticFields or instanceFields arguments, and a classId the
                             // snapshot does not know adds nothing.
                             fields.addAll(record.snapshot.getTypeById(classId)?.fields ?: arrayOf())
                           }

                           override fun visitInstanceDump(objectId: Long,
                                                          stackTraceSerialNumber: Long,
                                                          classObjectId: Long,
                                                          bytes: ByteBuffer) {
                             // Both passes assume the instance bytes hold these fields back to
                             // back, in this list's order.
                             val instanceFields = record.snapshot.classes.collectInstanceFields(record.classId)
                             val objectToLoad = ArrayList<Long>(instanceFields.size)

                             // This is the byte offset of the next field. With idSize 8 and fields
                             // int, Object, long, the int moves it to 4, the id is read at 4, and
                             // it becomes 12 before the long is skipped.
                             var offset = 0

                             for (f in instanceFields) {
                               if (f.type != Type.OBJECT) {
                                 offset += f.type.size
                                 continue
                               }

                               // Absolute reads at an index leave the buffer position untouched,
                               // so the second pass still starts at the first field.
                               val id = when (runParser.idSize) {
                                 1 -> bytes.get(offset).toLong()
                                 2 -> bytes.getShort(offset).toLong()
                                 4 -> bytes.getInt(offset).toLong()
                                 8 -> bytes.getLong(offset)
                                 else -> throw IllegalArgumentException("ID size not assigned yet.")
                               }

                               objectToLoad.add(id)
                               offset += runParser.idSize
                             }

                             val objects = objectToLoad
                               .takeIf { it.isNotEmpty() }
                               ?.let {
                                 // The position is saved before the ids are resolved and restored
                                 // afterwards, so whatever collectObjects does to the parser
                                 // buffer leaves its position as it was.
                                 val position = runParser.buffer.position()

                                 // Only HprofObject results are kept, keyed by id; an id with no
                                 // match later gives a null field value.
                                 val result = MuiUtils
                                   .collectObjects(record.snapshot, it.toLongArray())
                                   .filterIsInstance<HprofObject>()
                                   .map { obj -> obj.id to obj }
                                   .toMap()

                                 runParser.buffer.position(position)

                                 result
                               } ?: emptyMap()

                             instanceFields.forEach { field ->
                               if (!bytes.hasRemaining())
                                 // Because forEach is inline, this return leaves
                                 // visitInstanceDump, so a buffer that runs out ends the list
                                 // early with the fields read so far.
                                 return

                               val name = record.snapshot.classes.getObjectString(field.fieldNameStringId)
                                 ?: profilerMessage("hprof.stub.unknown")

                               val type = field.type
                               // Each branch advances the buffer by its type's width; types not
                               // listed get a null value and consume no bytes.
                               val value = when (type) {
                                 Type.BOOLEAN -> bytes.get().toInt() != 0
                                 Type.CHAR -> bytes.char
                                 Type.BYTE -> bytes.get()
                                 Type.SHORT -> bytes.short
                                 Type.INT -> bytes.int
                                 Type.LONG -> bytes.long
                                 Type.FLOAT -> bytes.float
                                 Type.DOUBLE -> bytes.double
                                 // The id bytes are read again here to advance the position and to
                                 // look up the object resolved above.
                                 Type.OBJECT -> objects[if (runParser.idSize == 4) bytes.int.toLong() else bytes.long]
                                 else -> null
                               }

                               fields.add(HprofField(name, type, value, false))
                             }
                           }
                         })

    return fields.toTypedArray()
  }
}
