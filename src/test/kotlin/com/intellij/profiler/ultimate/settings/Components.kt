package com.intellij.profiler.ultimate.settings

import java.awt.Component
import java.awt.Container
import java.util.Collections
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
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

/** [what]'s first result that is not null, asked on the event thread every 50 ms for up to a minute. */
fun <T : Any> waitFor(what: () -> T?): T {
  repeat(1200) { onEdt(what)?.let { return it }; Thread.sleep(50) }
  throw AssertionError("timed out")
}

/** The messages logged from now on to [logger] (the root logger: all of them). */
fun loggedMessages(logger: String = ""): MutableList<String> = Collections.synchronizedList(ArrayList<String>()).also { messages ->
  Logger.getLogger(logger).addHandler(object : Handler() {
    override fun publish(record: LogRecord) { messages += record.message }
    override fun flush() {}
    override fun close() {}
  })
}
