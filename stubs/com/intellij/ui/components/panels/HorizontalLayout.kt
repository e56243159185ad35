// Stand-in for the host IDE's horizontal layout (outside code): children in one row, left to right, with a gap.
package com.intellij.ui.components.panels

import java.awt.FlowLayout

class HorizontalLayout(gap: Int) : FlowLayout(LEFT, gap, 0)
