/*
 * Two actions zoom the sunburst rings in or out by a fixed ratio of 1.25. Each animates the
 * thickness from its current value to the clamped target. The subclasses differ only in their
 * factor.
 */
package com.intellij.profiler.ultimate.hprof.ui.sunburst

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.util.animation.Animation
import com.intellij.util.animation.Easing
import com.intellij.util.animation.JBAnimator
import javax.swing.Icon

/** Animates the ring thickness by [factor] over 150 ms, within [MIN, MAX]; disabled at the bound it moves towards. */
internal open class ZoomAction(private val animator: JBAnimator, private val panel: SunburstPanel<*, *>, private val easing: Easing,
                               text: String, icon: Icon, private val factor: Double) : DumbAwareAction(text, null, icon) {
  override fun update(e: AnActionEvent) {
    val thickness = panel.sunburst.thickness
    // A factor above 1 zooms in, so the action checks the upper bound; a factor below 1 checks the
    // lower one.
    e.presentation.isEnabled = if (factor > 1) thickness < MAX else thickness > MIN
  }

  override fun actionPerformed(e: AnActionEvent) {
    val from = panel.sunburst.thickness
    // Clamping makes a step near a bound land exactly on it; from just under MAX, zooming in stops
    // at MAX rather than going 1.25 times past it.
    val to = (from * factor).coerceIn(MIN, MAX)
    // The frame value goes from 0 to 1, shaped by the easing, so thickness moves from from to to;
    // from is captured once, so the frames do not compound.
    animator.animate(Animation { panel.sunburst.thickness = from + (to - from) * it }.setDuration(150).setEasing(easing))
  }

  companion object {
    const val MIN = SunburstPanel.DEFAULT_SIZE / 4
    const val MAX = SunburstPanel.DEFAULT_SIZE * 8
  }
}

internal class ZoomInAction(animator: JBAnimator, panel: SunburstPanel<*, *>, easing: Easing, text: String, icon: Icon) :
  ZoomAction(animator, panel, easing, text, icon, 1.25)

internal class ZoomOutAction(animator: JBAnimator, panel: SunburstPanel<*, *>, easing: Easing, text: String, icon: Icon) :
  ZoomAction(animator, panel, easing, text, icon, 1 / 1.25)
