package com.intellij.profiler.ultimate.hprof.api

import com.intellij.profiler.ultimate.hprof.api.visitors.CollectMuiVisitor
import com.intellij.profiler.ultimate.profilerMessage

/** The instances of [ids] in order, unknown and 0 ids skipped; past [limit] a stub tells how many remain. */
fun collectObjects(snapshot: MuiSnapshot<*, *>, ids: LongArray, limit: Int = Int.MAX_VALUE): Array<MuiElement> {
  val result = ArrayList<MuiElement>(minOf(ids.size, limit) + 1)
  for ((i, id) in ids.withIndex()) {
    if (result.size == limit) {
      result.add(MuiStub(profilerMessage("hprof.stub.more", ids.size - i)))
      break
    }
    if (id != 0L) result.add(snapshot.getInstanceById(id) ?: continue)
  }
  return result.toTypedArray()
}

object MuiUtils {
  fun collectObjects(snapshot: MuiSnapshot<*, *>, ids: LongArray, limit: Int = Int.MAX_VALUE): Array<MuiElement> =
    com.intellij.profiler.ultimate.hprof.api.collectObjects(snapshot, ids, limit)

  fun collectTypes(snapshot: MuiSnapshot<*, *>): MutableList<MuiType> =
    ArrayList<MuiType>().also { snapshot.forEachType(CollectMuiVisitor(it)) }

  /** One `[i]` field per value, and a stub when values remain past [limit]. */
  fun collectArrayValues(snapshot: MuiSnapshot<*, *>, array: MuiArray, limit: Int): Array<MuiElement> {
    val values = array.getValues(limit).mapIndexed { i, v -> ArrayValue("[$i]", v) as MuiElement }
    val rest = array.valueCount - values.size
    return (if (rest > 0) values + MuiStub(profilerMessage("hprof.stub.more", rest)) else values).toTypedArray()
  }

  private class ArrayValue(override val name: String, override val value: Any?) : MuiField {
    override fun toString() = "$name = $value"
  }
}
