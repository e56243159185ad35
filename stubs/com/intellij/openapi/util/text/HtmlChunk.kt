// Stand-in for the host IDE's HTML pieces (outside code): elements with a style, escaped text and children.
package com.intellij.openapi.util.text

class HtmlChunk private constructor(private val tag: String?, private val style: String?, private val parts: List<Any>) {
  /**
   * Escapes only &, < and >, while text in IntelliJ's HtmlChunk also has its quotes escaped.
   */
  fun addText(text: String) = HtmlChunk(tag, style, parts + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
  fun children(vararg children: HtmlChunk) = HtmlChunk(tag, style, parts + children)

  override fun toString(): String {
    val inner = parts.joinToString("")
    return if (tag == null) inner else "<$tag${style?.let { " style=\"$it\"" } ?: ""}>$inner</$tag>"
  }

  companion object {
    @JvmStatic fun div() = HtmlChunk("div", null, emptyList())
    @JvmStatic fun div(style: String) = HtmlChunk("div", style, emptyList())
    @JvmStatic fun span() = HtmlChunk("span", null, emptyList())
    @JvmStatic fun span(style: String) = HtmlChunk("span", style, emptyList())
    @JvmStatic fun raw(html: String) = HtmlChunk(null, null, listOf(html))
  }
}
