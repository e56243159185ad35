package com.intellij.profiler.ultimate.settings

import java.awt.Component
import java.awt.Container
import javax.swing.JButton
import javax.swing.SwingUtilities

inline fun <reified T> Component.all(): List<T> = all(T::class.java)

fun <T> Component.all(type: Class<T>): List<T> =
  listOfNotNull(type.takeIf { it.isInstance(this) }?.cast(this)) + ((this as? Container)?.components.orEmpty().flatMap { it.all(type) })

fun Component.button(text: String): JButton = all<JButton>().single { it.text == text }

/** [action]'s result, computed on the event thread; what it throws is thrown here. */
fun <T> onEdt(action: () -> T): T {
  var result: Result<T>? = null
  SwingUtilities.invokeAndWait { result = runCatching(action) }
  return result!!.getOrThrow()
}
