package com.intellij.profiler.ultimate.jfr

/**
 * A line of a source file: [className] is the file's internal class name, such as "a/b/C".
 */
data class MappedLine(val line: Int, val className: String)

/**
 * "inStart#file,repeat:outStart,inc" of an SMAP: [repeat] source lines from [inStart] map to output lines from [outStart],
 * [inc] output lines each. [fileId] indexes the SMAP's class names, -1 when unknown.
 */
class LineMappingEntry(val inStart: Int, val fileId: Int, val repeat: Int, val outStart: Int, val inc: Int) {
  fun contains(outLine: Int) = if (inc == 0) outLine == outStart else outLine >= outStart && outLine < outStart + repeat * inc

  fun mapLine(outLine: Int) = inStart + if (inc == 0) 0 else (outLine - outStart) / inc
}
