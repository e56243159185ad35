// Stand-in for the host IDE's logger (outside code): writes to java.util.logging.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

abstract class Logger {
  abstract fun info(message: String?, t: Throwable? = null)
  abstract fun warn(message: String?, t: Throwable? = null)
  /**
   * Here error only logs at SEVERE; the IntelliJ Platform also reports it as an IDE error.
   */
  abstract fun error(message: String?, t: Throwable? = null)
  fun info(t: Throwable) = info(t.message, t)
  fun error(t: Throwable) = error(t.message, t)

  private class JulLogger(name: String) : Logger() {
    private val log = java.util.logging.Logger.getLogger(name)
    override fun info(message: String?, t: Throwable?) = log.log(Level.INFO, message, t)
    override fun warn(message: String?, t: Throwable?) = log.log(Level.WARNING, message, t)
    override fun error(message: String?, t: Throwable?) = log.log(Level.SEVERE, message, t)
  }

  companion object {
    @JvmStatic
    fun getInstance(name: String): Logger = JulLogger(name)

    @JvmStatic
    fun getInstance(c: Class<*>): Logger = getInstance(c.name)
  }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)
