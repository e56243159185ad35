// Stand-in for the host IDE's list model (outside code): a list model over a collection.
package com.intellij.ui

import javax.swing.AbstractListModel

class CollectionListModel<T>(items: Collection<T> = emptyList()) : AbstractListModel<T>() {
  val items = items.toList()

  override fun getSize() = items.size
  override fun getElementAt(index: Int) = items[index]
}
