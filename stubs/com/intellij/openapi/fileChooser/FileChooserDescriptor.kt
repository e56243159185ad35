// Stand-in for the host IDE's file chooser (outside code): what may be chosen, asked for with a JFileChooser.
package com.intellij.openapi.fileChooser

import java.awt.Component
import javax.swing.JFileChooser

class FileChooserDescriptor(private val chooseFiles: Boolean, private val chooseFolders: Boolean) {
  /** The absolute path chosen in a dialog opened at [current], or null. */
  fun choose(parent: Component, title: String?, current: String): String? = JFileChooser(current).run {
    dialogTitle = title
    fileSelectionMode = if (!chooseFolders) JFileChooser.FILES_ONLY else if (chooseFiles) JFileChooser.FILES_AND_DIRECTORIES else JFileChooser.DIRECTORIES_ONLY
    if (showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) selectedFile.absolutePath else null
  }
}

object FileChooserDescriptorFactory {
  fun createSingleFileDescriptor() = FileChooserDescriptor(true, false)
  fun createSingleFolderDescriptor() = FileChooserDescriptor(false, true)
}
