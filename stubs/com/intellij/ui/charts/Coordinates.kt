// Stand-in for the host IDE's chart point (outside code): an x, y pair.
package com.intellij.ui.charts

data class Coordinates<X : Number, Y : Number>(val x: X, val y: Y) {
  companion object {
    fun <X : Number, Y : Number> of(x: X, y: Y) = Coordinates(x, y)
  }
}
