// Stand-in for the host IDE's editor font preferences (outside code): the default editor font size.
package com.intellij.openapi.editor.colors

object FontPreferences {
  const val DEFAULT_FONT_SIZE = 13
}
