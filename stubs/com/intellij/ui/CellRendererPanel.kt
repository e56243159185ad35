// Stand-in for the host IDE's renderer panel (outside code): a panel used as a cell renderer.
package com.intellij.ui

import javax.swing.JPanel

open class CellRendererPanel : JPanel()
