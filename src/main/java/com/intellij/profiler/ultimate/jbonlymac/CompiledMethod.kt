package com.intellij.profiler.ultimate.jbonlymac

import com.intellij.profiler.parseHexLong
import com.intellij.profiler.ultimate.model.BaseJavaCall
import com.intellij.profiler.ultimate.model.JavaCachingStackElementReader

/**
 * The Java calls that one range of JIT-compiled code stands for: [all] lists them outer first.
 */
sealed class CompiledMethod {
  abstract val outer: BaseJavaCall
  abstract val all: List<BaseJavaCall>
}

/**
 * Reads the data of a JIT log "method_load:" line, "0x<start> 0x<size> <outer>[;<inlined>...]": the frames go from the
 * compiled method to its innermost inlined callee, separated by ';' since a frame may hold spaces; a descriptor's own ';'
 * is written as ',' (as in collapsed stacks).
 */
fun parseCompiledMethod(reader: JavaCachingStackElementReader, data: String): MemoryRangeWithData<CompiledMethod> {
  val parts = data.split(' ', limit = 3)
  require(parts.size == 3) { "Expected '0x<start> 0x<size> <frames>': '$data'" }
  val start = parseHexLong(parts[0])
  val calls = parts[2].split(';').map { reader.read(it) as? BaseJavaCall ?: throw IllegalArgumentException("Not a Java frame: '$it'") }
  val method = if (calls.size == 1) SingleMethod(calls[0]) else InlinedMethod(calls[0], calls.drop(1))
  return MemoryRangeWithData(start, start + parseHexLong(parts[1]), method)
}
