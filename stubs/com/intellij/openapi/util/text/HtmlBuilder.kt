// Stand-in for the host IDE's HTML builder (outside code): HTML pieces in a row; wrapped in a body, HTML that Swing renders.
package com.intellij.openapi.util.text

class HtmlBuilder {
  private val chunks = ArrayList<HtmlChunk>()

  fun append(chunk: HtmlChunk) = apply { chunks += chunk }
  fun wrapWithHtmlBody() = HtmlChunk.raw("<html><body>${chunks.joinToString("")}</body></html>")
}
