// Stand-in for the host IDE's thread-dump parser (outside code): reads a jstack-style dump back into threads with their state and stack.
package com.intellij.unscramble

class ThreadState(val name: String, val state: String, val stackTrace: String) {
  override fun toString() = "$name ($state)"
}

object ThreadDumpParser {
  private val HEADER = Regex("^\"(.*)\".*$")
  private val STATE = Regex("^\\s*java\\.lang\\.Thread\\.State: (\\S+).*$")

  /** One thread per block that starts with a quoted name; its lines up to the next block are its stack. */
  @JvmStatic
  fun parse(dump: String): List<ThreadState> {
    val threads = ArrayList<ThreadState>()
    var name: String? = null
    val lines = ArrayList<String>()
    fun flush() {
      val n = name ?: return
      val state = lines.firstNotNullOfOrNull { STATE.matchEntire(it)?.groupValues?.get(1) } ?: "UNKNOWN"
      threads += ThreadState(n, state, lines.joinToString("\n").trimEnd())
    }
    dump.lineSequence().forEach { line ->
      val header = HEADER.matchEntire(line)
      if (header != null) { flush(); name = header.groupValues[1]; lines.clear() }
      lines += line
    }
    flush()
    return threads
  }
}
