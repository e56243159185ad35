/*
 * Holds one node of the sunburst tree: full and short names, color, byte size, and parent and
 * children links, which callers keep consistent. As a breadcrumb it shows the short name, and its
 * tooltip gives the full name and formatted size.
 */
package com.intellij.profiler.ultimate.hprof.ui.sunburst

import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.components.breadcrumbs.Crumb
import java.awt.Color

open class SunburstPanelElement(
    @NlsSafe val displayName: String,
    var color: Color = Color.GRAY
) : Crumb {
    var size: Long = 0L
    var shortName: String = displayName
    var parent: SunburstPanelElement? = null
    val children: MutableList<SunburstPanelElement> = ArrayList()

    override fun getText(): String {
        return shortName
    }

    override fun getTooltip(): String {
        return "$displayName, ${StringUtil.formatFileSize(size)}"
    }

    override fun toString(): String {
        return "$displayName [$size]"
    }
}
