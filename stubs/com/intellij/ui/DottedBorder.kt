// Stand-in for the host IDE's focus border (outside code): a dotted line around a component.
package com.intellij.ui

import java.awt.BasicStroke
import java.awt.Color
import javax.swing.border.StrokeBorder

class DottedBorder(color: Color) : StrokeBorder(BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, floatArrayOf(1f, 1f), 0f), color)
