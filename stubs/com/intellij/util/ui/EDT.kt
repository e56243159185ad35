// Stand-in for the host IDE's event-thread check (outside code): fails off the Swing event thread.
package com.intellij.util.ui

import javax.swing.SwingUtilities

object EDT {
  @JvmStatic
  fun assertIsEdt() = check(SwingUtilities.isEventDispatchThread()) { "Access is allowed from the event dispatch thread only" }
}
