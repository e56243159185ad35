/*
 * Maps a line through ranges parsed from an SMAP. The first range that covers the line and has a
 * valid class index gives the line and class, otherwise the result is null. SMAP text that cannot
 * be parsed yields no entry.
 */
package com.intellij.profiler.ultimate.jfr

class SMAPEntry private constructor(private val classNames: List<String>, private val mappings: List<LineMappingEntry>)  {
  fun mapLine(line: Int): MappedLine? {
    for (m in mappings) {
      if (m.contains(line) && m.fileId in classNames.indices) {
        return MappedLine(m.mapLine(line), classNames[m.fileId])
      }
    }

    return null
  }

  companion object {
    fun createFromSDE(debug: String) : SMAPEntry? {
      return try {
        val parser = SMAPParser(debug)
        SMAPEntry(parser.classNames, parser.mappings)
      } catch (e: ParseException) {
        null
      }
    }
  }
}
