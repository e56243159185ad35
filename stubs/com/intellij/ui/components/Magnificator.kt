// Stand-in for the host IDE's magnifier (outside code): scales a view about a point.
package com.intellij.ui.components

import java.awt.Point

interface Magnificator {
  /** Scales the view by [scale] keeping [at] in place; returns where that point now is. */
  fun magnify(scale: Double, at: Point): Point

  companion object {
    const val CLIENT_PROPERTY_KEY = "Magnificator"
  }
}
