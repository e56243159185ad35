// Stand-in for the host IDE's action presentation (outside code): the text, icon and state an action shows with.
package com.intellij.openapi.actionSystem

import javax.swing.Icon

class Presentation(var text: String? = null, var icon: Icon? = null) {
  var isEnabled = true
  var isVisible = true
  private val clientProperties = HashMap<Any, Any?>()

  fun putClientProperty(key: Any, value: Any?) { clientProperties[key] = value }
}
