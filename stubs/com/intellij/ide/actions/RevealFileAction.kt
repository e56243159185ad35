// Stand-in for the host IDE's reveal action (outside code): shows a file in its folder, with the desktop's file manager or else a file chooser.
package com.intellij.ide.actions

import java.awt.Desktop
import java.io.File
import javax.swing.JFileChooser

object RevealFileAction {
  @JvmStatic
  fun getActionName() = "Reveal in Folder"

  @JvmStatic
  fun openFile(file: File) {
    val desktop = if (Desktop.isDesktopSupported()) Desktop.getDesktop() else null
    when {
      desktop?.isSupported(Desktop.Action.BROWSE_FILE_DIR) == true -> desktop.browseFileDirectory(file)
      desktop?.isSupported(Desktop.Action.OPEN) == true -> desktop.open(file.parentFile)
      else -> JFileChooser(file.parentFile).apply { selectedFile = file; dialogTitle = file.parent }.showOpenDialog(null)
    }
  }
}
