// Stand-in for the host IDE's scroll pane (outside code): a plain scroll pane.
package com.intellij.ui.components

import java.awt.Component
import javax.swing.JScrollPane

class JBScrollPane(view: Component?) : JScrollPane(view)
