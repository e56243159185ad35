// Stand-in for the host IDE's action presentation (outside code): the text, icon and state an action shows with.
package com.intellij.openapi.actionSystem

import javax.swing.Icon

class Presentation(var text: String? = null, var icon: Icon? = null) {
  var isEnabled = true
  var isVisible = true

  /** Look hints for the host's buttons; this host's buttons take none. */
  fun putClientProperty(key: Any, value: Any?) {}
}
