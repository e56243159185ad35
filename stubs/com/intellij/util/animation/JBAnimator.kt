// Stand-in for the host IDE's animator (outside code): plays animations on the event thread, about 60 frames a second.
package com.intellij.util.animation

import javax.swing.Timer

class JBAnimator {
  fun animate(animation: Animation) {
    val start = System.currentTimeMillis()
    Timer(16, null).apply {
      addActionListener {
        val t = (System.currentTimeMillis() - start).toDouble() / animation.duration.coerceAtLeast(1)
        animation.update(t)
        if (t >= 1) stop()
      }
      start()
    }
  }
}
