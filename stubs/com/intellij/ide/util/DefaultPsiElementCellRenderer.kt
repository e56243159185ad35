// Stand-in for the host IDE's code element renderer (outside code): a list row with the element's name and where it is.
package com.intellij.ide.util

import javax.swing.DefaultListCellRenderer

class DefaultPsiElementCellRenderer : DefaultListCellRenderer()
