// Stand-in for the profiler core's attach failure (outside code): why a profiler could not attach to a process.
package com.intellij.profiler.api

open class AttachFailedException(message: String) : Exception(message)
