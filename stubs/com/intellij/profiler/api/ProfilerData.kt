// Stand-in for the profiler core's profiling results (outside code): call trees, each with its name, renderer and id.
package com.intellij.profiler.api

interface ProfilerData
