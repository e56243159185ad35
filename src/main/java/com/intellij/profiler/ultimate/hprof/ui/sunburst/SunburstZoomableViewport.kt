/*
 * Wraps a sunburst so that gesture zoom changes ring thickness and keeps the cursor point fixed.
 * magnificationStarted must run first: it stores the anchor point, shift and thickness. Every
 * later magnify scales from those stored values, not from the current ones. magnificationFinished
 * applies the last factor and resets the stored values.
 */
package com.intellij.profiler.ultimate.hprof.ui.sunburst

import com.intellij.profiler.ui.sunburst.Sunburst
import com.intellij.ui.components.Magnificator
import com.intellij.ui.components.ZoomableViewport
import java.awt.BorderLayout
import java.awt.Point
import javax.swing.JComponent
import kotlin.math.roundToInt

internal class SunburstZoomableViewport<T>(val sunburst: Sunburst<T>) : JComponent(), ZoomableViewport, Magnificator {
    private var point: Point? = null
    private var thickness = Double.NaN
    private var shift: Point? = null

    init {
        layout = BorderLayout()
        add(sunburst)
    }

    override fun getMagnificator(): Magnificator {
        return this
    }

    override fun magnificationStarted(at: Point) {
        point = at
        shift = sunburst.shift()
        thickness = sunburst.getThickness()
    }

    override fun magnificationFinished(magnification: Double) {
        magnify(magnification)
        point = null
        shift = null
        thickness = Double.NaN
    }

    override fun magnify(magnification: Double) {
        // Maps the signed gesture value to a factor: 1 gives 2, -1 gives 0.5, and 0 gives 1.
        val scale = if (magnification < 0) 1f / (1 - magnification) else 1 + magnification
        magnify(scale, point!!)
    }

    override fun magnify(scale: Double, at: Point): Point {
        sunburst.setThickness(thickness * scale)

        // Keep the point under the cursor fixed while zooming
        var dx = (sunburst.getWidth() / 2.0 - at.x)
        var dy = (sunburst.getHeight() / 2.0 - at.y)

        // The net result is newX = shift.x*scale + (centerX - at.x)*(1 - scale). With width 400,
        // cursor x 100, start shift 0 and scale 2, newX is -100.
        dx -= dx * scale
        dy -= dy * scale

        val newX = (shift!!.x * scale + dx).roundToInt()
        val newY = (shift!!.y * scale + dy).roundToInt()
        sunburst.shift(newX, newY)

        return at
    }
}
