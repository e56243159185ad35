// Stand-in for the heap-dump parser's thread record (outside code): a thread's stack as printable frames.
package com.intellij.diagnostic.hprof.classstore

class ThreadInfo(val frames: List<String>)
