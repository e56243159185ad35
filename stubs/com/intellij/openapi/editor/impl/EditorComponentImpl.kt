// Stand-in for the host IDE's editor component (outside code): a plain text component that filters can recognise.
package com.intellij.openapi.editor.impl

open class EditorComponentImpl : javax.swing.JTextArea()
