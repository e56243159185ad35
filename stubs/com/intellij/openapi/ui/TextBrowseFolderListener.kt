// Stand-in for the host IDE's browse listener (outside code): what the browse button of a path field may choose.
package com.intellij.openapi.ui

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.project.Project

class TextBrowseFolderListener(val descriptor: FileChooserDescriptor, project: Project? = null)
