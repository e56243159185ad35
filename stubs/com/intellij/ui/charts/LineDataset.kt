// Stand-in for the host IDE's chart line (outside code): the points of one line and its colour.
package com.intellij.ui.charts

import java.awt.Paint

class LineDataset<X : Number, Y : Number>(data: Iterable<Coordinates<X, Y>>) {
  var lineColor: Paint? = null
}
