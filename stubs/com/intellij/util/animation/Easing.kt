// Stand-in for the host IDE's easing (outside code): maps an animation's linear progress to the value shown.
package com.intellij.util.animation

fun interface Easing {
  fun calc(x: Double): Double
}
