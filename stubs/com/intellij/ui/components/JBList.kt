// Stand-in for the host IDE's list (outside code): a plain list.
package com.intellij.ui.components

import javax.swing.JList

open class JBList<E> : JList<E>()
