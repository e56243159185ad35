// Stand-in for the profiler core's text parsing helpers (outside code): a file read line by line with progress and cancellation, hex numbers.
package com.intellij.profiler

import com.intellij.openapi.progress.ProgressIndicator
import java.io.File

abstract class LineByLineParser {
  abstract fun consumeLine(line: String)

  /** Hands every line to [consumeLine]; checks cancellation and sets the fraction read every 1000 lines. */
  fun readLargeFile(file: File, indicator: ProgressIndicator) {
    val total = file.length().coerceAtLeast(1)
    var read = 0L
    file.bufferedReader().useLines { lines ->
      lines.forEachIndexed { index, line ->
        consumeLine(line)
        read += line.length + 1
        if (index % 1000 == 999) indicator.run { checkCanceled(); fraction = read.toDouble() / total }
      }
    }
  }
}

/** An unsigned hex number, with or without "0x". */
fun parseHexLong(text: String): Long = java.lang.Long.parseUnsignedLong(text.removePrefix("0x"), 16)
