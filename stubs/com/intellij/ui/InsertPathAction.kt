// Stand-in for the host IDE's insert-path action (outside code): an "Insert Path" context-menu item that puts a chosen path at the caret.
package com.intellij.ui

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import java.io.File
import javax.swing.JPopupMenu
import javax.swing.text.JTextComponent

object InsertPathAction {
  /** With no [descriptor], any file or folder; unless [systemDependent], the path uses '/'. */
  fun addTo(field: JTextComponent, descriptor: FileChooserDescriptor?, systemDependent: Boolean) {
    field.componentPopupMenu = JPopupMenu().apply {
      add("Insert Path").addActionListener {
        val path = (descriptor ?: FileChooserDescriptor(true, true)).choose(field, null, "") ?: return@addActionListener
        field.replaceSelection(if (systemDependent) path else path.replace(File.separatorChar, '/'))
      }
    }
  }
}
