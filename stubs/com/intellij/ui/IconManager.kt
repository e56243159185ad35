// Stand-in for the host IDE's icon manager (outside code): loads an SVG resource as a blank icon of the size it declares.
package com.intellij.ui

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

class IconManager private constructor() {
  fun loadRasterizedIcon(path: String, classLoader: ClassLoader, cacheKey: Int, flags: Int): Icon? {
    val text = classLoader.getResource(path)?.readText() ?: return null
    val root = Regex("<svg[^>]*>").find(text)?.value ?: ""
    fun size(name: String) = Regex("\\b$name=\"(\\d+)").find(root)?.groupValues?.get(1)?.toInt() ?: 16
    return BlankIcon(size("width"), size("height"))
  }

  private class BlankIcon(private val width: Int, private val height: Int) : Icon {
    override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
    override fun getIconWidth() = width
    override fun getIconHeight() = height
  }

  companion object {
    private val instance = IconManager()

    @JvmStatic
    fun getInstance(): IconManager = instance
  }
}
