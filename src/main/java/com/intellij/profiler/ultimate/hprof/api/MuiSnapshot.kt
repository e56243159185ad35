package com.intellij.profiler.ultimate.hprof.api

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.profiler.ultimate.hprof.api.visitors.MuiVisitor

/** Anything shown in a heap-dump view: a type, an instance, a field or a note. */
interface MuiElement

interface MuiType : MuiElement {
  val id: Long
  /** The Java name, e.g. `java.util.List`, `int[]`, `a.B$C`. */
  val name: String?
  val shortName: String?
  val instanceCount: Int
  val totalSize: Long
  /** Null until retained sizes are computed. */
  val retainedSize: Long?
  val instanceSize: Long
  val isArray: Boolean
}

interface MuiInstance : MuiElement {
  val id: Long
  val type: MuiType
  val retainedSize: Long?
  /** The shallow size. */
  val instanceSize: Long
}

interface MuiRecord : MuiInstance {
  val fieldCount: Int
  fun getFieldValue(name: String): Any?
  /** Decodes the char[] or byte[] held in the field [name]. */
  fun getStringValue(name: String): String?
  /** The first field whose value is [parent]. */
  fun getValueField(parent: MuiInstance): MuiField?
}

interface MuiArray : MuiInstance {
  val valueCount: Int
  /** At most [limit] values: boxed primitives, or instances (null for null elements). */
  fun getValues(limit: Int): List<Any?>
}

interface MuiField : MuiElement {
  val name: String
  /** An instance, a boxed primitive or null. */
  val value: Any?
}

/** A note or a "more" row. */
class MuiStub(val text: String) : MuiElement {
  override fun toString() = text
}

interface MuiThread {
  val name: String
  val tid: Long
  val frames: List<String>
}

interface MuiTree<I> {
  val root: I
  fun getChildren(node: MuiElement): List<MuiElement>
}

enum class MuiTypes { CLASS, OBJECT, STRING, THREAD }

interface MuiSnapshot<T : MuiType, I : MuiInstance> {
  val typeCount: Long
  val classLoaderCount: Long
  val threadCount: Long
  val rootCount: Long
  val totalInstances: Long
  val totalBytes: Long
  val isReady: Boolean
  val isAutoload: Boolean
  val isRetainedSizeCalculated: Boolean

  fun forEachType(block: MuiVisitor<T>)
  fun forEachInstance(block: MuiVisitor<I>)
  fun forEachInstance(ids: LongIterator, block: MuiVisitor<I>)
  fun forEachInstance(type: T, block: MuiVisitor<I>)
  /** Visits the immediate dominator of each id, null for none. */
  fun forEachInstanceDominator(ids: LongIterator, indicator: ProgressIndicator?, block: MuiVisitor<I>)

  fun getShortestPaths(id: Long, indicator: ProgressIndicator?): MuiTree<I>
  /** Visits the live objects that only the roots dominate. */
  fun getDominators(indicator: ProgressIndicator?, block: MuiVisitor<I>)
  /** Visits the objects whose immediate dominator is [id]. */
  fun getRetained(id: Long, indicator: ProgressIndicator?, block: MuiVisitor<I>)
  /** Visits every object that [id] dominates. */
  fun getFlatRetained(id: Long, indicator: ProgressIndicator?, block: MuiVisitor<I>)
  fun getDominator(id: Long, indicator: ProgressIndicator?): Long?
  fun doCalculateRetainedSize(indicator: ProgressIndicator?)

  fun getTypeById(id: Long): T?
  fun getTypeByName(fqn: String): T?
  fun getTypeByRegex(regex: String): Collection<T>
  fun getInstanceType(id: Long): T
  fun getInstanceById(id: Long): I?
  fun getIdOfType(type: MuiTypes): Long

  fun getRootInstances(block: MuiVisitor<I>)
  fun getRootReason(id: Long): String?
  fun getThreads(): Collection<MuiThread>
  fun getForwardReferences(id: Long, limit: Int, indicator: ProgressIndicator?): Array<MuiElement>
  fun getReverseReferences(id: Long, limit: Int, indicator: ProgressIndicator?): Array<MuiElement>
}
