// Stand-in for the host IDE's indexing-safe action (outside code): an action that may run at any time.
package com.intellij.openapi.project

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import java.util.function.Supplier
import javax.swing.Icon

abstract class DumbAwareAction : AnAction {
  constructor(text: String? = null) : super(text)
  constructor(icon: Icon?) : super(null, icon)
  constructor(text: String?, description: String?, icon: Icon?) : super(text, icon)
  constructor(text: Supplier<String>, icon: Icon? = null) : super(text.get(), icon)

  companion object {
    @JvmStatic
    fun create(text: String, perform: (AnActionEvent) -> Unit): DumbAwareAction = object : DumbAwareAction(text) {
      override fun actionPerformed(e: AnActionEvent) = perform(e)
    }
  }
}
