// Stand-in for the profiler core's frame renderer (outside code): writes an element as text parts, the secondary ones shown grey.
package com.intellij.profiler.api

abstract class CallStackElementRenderer {
  abstract fun render(element: BaseCallStackElement, append: (text: String, secondary: Boolean) -> Unit)
}
