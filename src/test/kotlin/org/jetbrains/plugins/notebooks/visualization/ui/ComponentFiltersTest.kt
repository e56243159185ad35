/*
 * Calls EditorComponentFilter and ScrollPaneFilter as functions on sample components. Each accepts
 * its own component type and, in the scroll-pane case, a subclass too; both reject another
 * component and null.
 */
package org.jetbrains.plugins.notebooks.visualization.ui

import com.intellij.openapi.editor.impl.EditorComponentImpl
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.swing.JPanel
import javax.swing.JScrollPane

class ComponentFiltersTest {
  @Test
  fun `editor filter accepts editor components only`() {
    assertTrue(EditorComponentFilter(EditorComponentImpl()))
    assertFalse(EditorComponentFilter(JPanel()))
    assertFalse(EditorComponentFilter(null))
  }

  @Test
  fun `scroll pane filter accepts scroll panes and their subclasses only`() {
    assertTrue(ScrollPaneFilter(JScrollPane()))
    // An anonymous subclass shows the check is by instance type, not by exact class.
    assertTrue(ScrollPaneFilter(object : JScrollPane() {}))
    assertFalse(ScrollPaneFilter(JPanel()))
    assertFalse(ScrollPaneFilter(null))
  }
}
