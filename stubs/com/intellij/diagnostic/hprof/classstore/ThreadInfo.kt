// Stand-in for the heap-dump parser's thread record (outside code): a thread's stack as printable frames.
package com.intellij.diagnostic.hprof.classstore

class ThreadInfo(val threadSerial: Long, val traceSerial: Long, val frames: List<String>)
