// Stand-in for the host IDE's splitter (outside code): two components side by side (or stacked) with a thin divider that drags the proportion.
package com.intellij.ui

import com.intellij.util.ui.NamedColorUtil
import java.awt.Cursor
import java.awt.Dimension
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.SwingUtilities

open class OnePixelSplitter(private val vertical: Boolean = false, proportion: Float = 0.5f) : JPanel(null) {
  val divider: JComponent = JPanel().apply {
    background = NamedColorUtil.getBoundsColor()
    cursor = Cursor.getPredefinedCursor(if (vertical) Cursor.S_RESIZE_CURSOR else Cursor.E_RESIZE_CURSOR)
    addMouseMotionListener(object : MouseAdapter() {
      override fun mouseDragged(e: MouseEvent) {
        val p = SwingUtilities.convertPoint(this@apply, e.point, this@OnePixelSplitter)
        this@OnePixelSplitter.run { this.proportion = if (vertical) p.y.toFloat() / height else p.x.toFloat() / width }
      }
    })
  }

  var proportion: Float = proportion
    set(value) {
      field = value.coerceIn(0.05f, 0.95f)
      revalidate()
    }

  var firstComponent: JComponent? = null
    set(value) = replace(field, value).also { field = value }

  var secondComponent: JComponent? = null
    set(value) = replace(field, value).also { field = value }

  /** The proportion is not stored under its key on this host. */
  constructor(proportionKey: String, proportion: Float) : this(false, proportion)

  init {
    add(divider)
  }

  private fun replace(old: JComponent?, new: JComponent?) {
    old?.let(::remove)
    new?.let { add(it) }
    revalidate()
  }

  override fun getPreferredSize(): Dimension {
    val sizes = listOfNotNull(firstComponent, secondComponent).map { it.preferredSize }
    return if (vertical) Dimension(sizes.maxOfOrNull { it.width } ?: 0, sizes.sumOf { it.height } + 3)
    else Dimension(sizes.sumOf { it.width } + 3, sizes.maxOfOrNull { it.height } ?: 0)
  }

  /** Either component alone fills the splitter; both share it at [proportion] with a 3-pixel divider between. */
  override fun doLayout() {
    val first = firstComponent
    val second = secondComponent
    divider.isVisible = first != null && second != null
    val length = if (vertical) height else width
    val at = if (first == null) 0 else if (second == null) length else (length * proportion).toInt()
    fun place(c: JComponent?, from: Int, to: Int) = c?.let { if (vertical) it.setBounds(0, from, width, to - from) else it.setBounds(from, 0, to - from, height) }
    place(first, 0, at)
    place(divider, at, at + 3)
    place(second, if (first == null) 0 else at + 3, length)
  }
}
