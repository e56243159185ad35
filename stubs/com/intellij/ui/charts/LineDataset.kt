// Stand-in for the host IDE's chart line (outside code): the points of one line, its colour and label.
package com.intellij.ui.charts

import java.awt.Paint

class LineDataset<X : Number, Y : Number>(val data: Iterable<Coordinates<X, Y>>) {
  var lineColor: Paint? = null
  var label: String? = null
}
