// Stand-in for the host IDE's chart line (outside code): the colour of one line.
package com.intellij.ui.charts

import java.awt.Paint

class LineDataset<X : Number, Y : Number> {
  var lineColor: Paint? = null
}
