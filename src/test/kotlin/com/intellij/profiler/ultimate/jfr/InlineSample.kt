package com.intellij.profiler.ultimate.jfr

// Kotlin copies an inline function's body into its caller and maps the copied lines in the caller's SMAP.
class InlineSample {
  fun call(): Int = twice { 21 }
}

inline fun twice(f: () -> Int): Int {
  return f() * 2
}
