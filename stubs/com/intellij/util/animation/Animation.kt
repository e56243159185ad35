// Stand-in for the host IDE's animation (outside code): a consumer of eased progress from 0 to 1 over a duration.
package com.intellij.util.animation

import java.util.function.DoubleConsumer

class Animation(private val consumer: DoubleConsumer) {
  var duration = 500
    private set
  private var easing = Easing { it }
  private val expired = ArrayList<Runnable>()

  fun setDuration(ms: Int) = apply { duration = ms }
  fun setEasing(easing: Easing) = apply { this.easing = easing }
  fun runWhenExpired(runnable: Runnable) = apply { expired += runnable }

  /** Shows the state at linear progress [t]; at 1 it ends the animation. */
  fun update(t: Double) {
    consumer.accept(easing.calc(t.coerceIn(0.0, 1.0)))
    if (t >= 1) expired.forEach(Runnable::run)
  }
}
