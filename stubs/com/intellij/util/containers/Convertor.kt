// Stand-in for the host IDE's converter (outside code): turns one value into another.
package com.intellij.util.containers

fun interface Convertor<Src, Dst> {
  fun convert(o: Src): Dst
}
