package com.intellij.profiler.ultimate.hprof.utils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.nio.file.Files
import java.nio.file.Path

/** Writes ints once, in order, to a new file. */
class WriteOnceFile(path: Path) : Closeable {
  private val out = DataOutputStream(BufferedOutputStream(Files.newOutputStream(path), 1 shl 16))

  fun putInt(value: Int) = out.writeInt(value)

  override fun close() = out.close()
}

/** Reads the ints of a file once, in order. */
class ReadOnceFile(path: Path) : Closeable {
  private val input = DataInputStream(BufferedInputStream(Files.newInputStream(path), 1 shl 16))
  private var remaining = Files.size(path)

  fun getInt(): Int = input.readInt().also { remaining -= 4 }

  fun remaining(): Long = remaining

  override fun close() = input.close()
}
