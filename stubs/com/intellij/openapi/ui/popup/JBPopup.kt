// Stand-in for the host IDE's popup (outside code): something shown at a point.
package com.intellij.openapi.ui.popup

import com.intellij.ui.awt.RelativePoint

interface JBPopup {
  fun show(point: RelativePoint)
}
