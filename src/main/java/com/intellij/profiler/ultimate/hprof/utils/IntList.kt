package com.intellij.profiler.ultimate.hprof.utils

import java.io.Closeable
import java.nio.ByteBuffer
import java.nio.IntBuffer
import java.nio.channels.FileChannel
import java.nio.file.OpenOption
import java.nio.file.Path
import java.nio.file.StandardOpenOption.CREATE
import java.nio.file.StandardOpenOption.READ
import java.nio.file.StandardOpenOption.TRUNCATE_EXISTING
import java.nio.file.StandardOpenOption.WRITE

/** A fixed-size list of ints kept outside the Java heap. */
abstract class IntList(private val buffer: IntBuffer) {
  fun get(i: Int): Int = buffer.get(i)
  fun put(i: Int, value: Int) { buffer.put(i, value) }
  fun limit(): Int = buffer.limit()

  /** Starts zeroed. */
  class OffHeap(size: Int) : IntList(ByteBuffer.allocateDirect(size * 4).asIntBuffer())

  /** Mapped from [path]; without [options] the file is opened for reading and writing as it is, and created if absent. */
  class FileBuffer private constructor(private val channel: FileChannel, size: Int) :
    IntList(channel.map(FileChannel.MapMode.READ_WRITE, 0, size * 4L).asIntBuffer()), Closeable {
    constructor(size: Int, path: Path, vararg options: OpenOption) :
      this(FileChannel.open(path, *(if (options.isEmpty()) arrayOf(READ, WRITE, CREATE) else options)), size)

    override fun close() = channel.close()
  }
}

object BBUtils {
  /** Opens a file as new, for reading and writing. */
  @JvmField
  val REWRITE_TEMP: Array<OpenOption> = arrayOf(CREATE, TRUNCATE_EXISTING, READ, WRITE)
}
