// Stand-in for the host IDE's zoomable view (outside code): a view that a magnification gesture (or Ctrl+wheel) zooms.
package com.intellij.ui.components

import java.awt.Point

interface ZoomableViewport {
  fun getMagnificator(): Magnificator?
  fun magnificationStarted(at: Point)
  fun magnificationFinished(magnification: Double)
  fun magnify(magnification: Double)
}
