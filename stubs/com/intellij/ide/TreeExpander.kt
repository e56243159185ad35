// Stand-in for the host IDE's tree expander (outside code): what expand-all and collapse-all do to a view.
package com.intellij.ide

interface TreeExpander {
  fun expandAll()
  fun canExpand(): Boolean
  fun collapseAll()
  fun canCollapse(): Boolean
}
