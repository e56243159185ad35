/*
 * Parses the text of a JSR-045 source map into a list of source names and a list of line mappings.
 * The constructor trims line endings and scans the lines once after the three header lines,
 * tracking the current stratum and section. Only lines of the stratum named on the third line are
 * used, and the scan must end at *E. Any malformed input fails with ParseException.
 */
package com.intellij.profiler.ultimate.jfr

class ParseException(message: String, cause: Throwable? = null) : Exception(message, cause)

/**
 * Reads the default stratum of a JSR-045 source map (a class's SourceDebugExtension) into the source [classNames]
 * (internal names such as "a/b/C", else the source file names) and the line [mappings]. Bad input throws ParseException.
 */
class SMAPParser(text: String) {
  val classNames = ArrayList<String>()
  val mappings = ArrayList<LineMappingEntry>()

  init {
    try {
      // trimEnd also removes the \r left by CRLF line endings.
      parse(text.lines().map { it.trimEnd() })
    }
    catch (e: RuntimeException) {
      // Failures such as a bad number or a short split become ParseException; a ParseException
      // thrown in parse is not a RuntimeException and passes through unchanged.
      throw ParseException("Malformed SMAP: ${e.message}", e)
    }
  }

  private fun parse(lines: List<String>) {
    // Index 1 holds the output file name and index 2 the default stratum name, so the scan starts
    // at index 3.
    if (lines.size < 3 || lines[0] != "SMAP") throw ParseException("Not an SMAP")
    val fileIndexById = HashMap<Int, Int>()
    var section = ""
    var inDefaultStratum = false
    var fileId = 0
    var i = 3
    while (i < lines.size) {
      val line = lines[i++]
      when {
        // Anything after *E is ignored.
        line == "*E" -> return
        line.startsWith("*O") || line.startsWith("*C") -> throw ParseException("Embedded SMAPs are not supported")
        // Clearing section makes lines that come before the next section header do nothing.
        line.startsWith("*S") -> { inDefaultStratum = line.substring(2).trim() == lines[2].trim(); section = "" }
        line.startsWith("*") -> section = line
        !inDefaultStratum || line.isEmpty() -> Unit
        section == "*F" -> {
          val withPath = line.startsWith("+")
          // With a leading '+', the following line holds the path, which replaces the name; "+ 1
          // C.kt" followed by "a/b/C.kt" stores "a/b/C.kt".
          val (id, name) = line.removePrefix("+").trim().split(' ', limit = 2)
          fileIndexById[id.toInt()] = classNames.size
          classNames += if (withPath) lines[i++].trim() else name
        }
        section == "*L" -> {
          val (input, output) = line.split(':').also { if (it.size != 2) throw ParseException("Bad line entry: $line") }
          val start = input.substringBefore(',')
          // fileId carries over, so an entry without #id uses the file of the previous entry,
          // starting from 0.
          if ('#' in start) fileId = start.substringAfter('#').toInt()
          mappings += LineMappingEntry(start.substringBefore('#').toInt(), fileIndexById[fileId] ?: -1,
                                       input.substringAfter(',', "1").toInt(),
                                       output.substringBefore(',').toInt(), output.substringAfter(',', "1").toInt())
        }
      }
    }
    // Running out of lines before *E is an error.
    throw ParseException("No *E")
  }
}
