/*
 * Drives the call-tree filter settings page through its table and buttons and checks what reaches
 * JavaRuleManager. Apply, reset, removal and restoring defaults are each covered. Before every
 * test the rules are set to fresh copies of the defaults, in a temporary config folder. The page
 * and table are built lazily per test instance.
 */
package com.intellij.profiler.ultimate.settings

import com.intellij.openapi.application.ApplicationManager
import com.intellij.profiler.api.CallTreeFilterListener
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.util.ui.ListTableModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import javax.swing.JTable

class CallTreeFilterPatternComponentTest {
  private val page by lazy { CallTreeFilterPatternComponent() }
  private val table by lazy { page.all<JTable>().single() }
  /**
   * Read again on each access, so it always shows the model's current items.
   */
  private val rows get() = (table.model as ListTableModel<*>).items
  private val def = JavaRuleManager.DEF

  @BeforeEach
  fun defaults(@TempDir config: Path) {
    // Points the config folder at a temp directory before the rule manager is touched, so saved
    // settings stay there.
    System.setProperty("idea.config.path", config.toString())
    // Copies, so that an edit in one test cannot change DEF itself, as the last test checks.
    JavaRuleManager.instance.rules = ArrayList(def.map { it.copy() })
  }

  @Test
  fun `edits reach the rule manager on apply, with a notice, and reset drops them`() {
    assertEquals(def, rows)
    page.button("Add").doClick()
    // The added row sits at index def.size; column 0 is the name and column 1 the filters.
    table.setValueAt("Acme", def.size, 0)
    table.setValueAt("com.acme.*,\n+com.acme.keep.*", def.size, 1)
    // Rows 0 and 1 are selected and removed, hence def.drop(2) below.
    table.setRowSelectionInterval(0, 1)
    page.button("Remove").doClick()
    assertTrue(page.isModified())

    var notices = 0
    // The subscription exists only around apply, so exactly one notice is expected.
    val connection = ApplicationManager.getApplication().messageBus.connect()
    connection.subscribe(CallTreeFilterListener.TOPIC, object : CallTreeFilterListener {
      override fun settingsChanged() {
        notices++
      }
    })
    page.apply()
    connection.dispose()
    val manager = JavaRuleManager.instance
    assertEquals(def.drop(2) + JavaRule("Acme", "com.acme.*", "+com.acme.keep.*"), manager.rules)
    assertEquals(1, notices)
    assertFalse(page.isModified())
    // The new group's pattern is the last filter in the rebuilt cache.
    assertTrue(manager.cache.filters.last().matcher("com.acme.Foo").matches())
    assertTrue(manager.cache.exclusions.single().matcher("com.acme.keep.Bar").matches())

    page.button("Add").doClick()
    // reset discards the row added but not applied.
    page.reset()
    assertEquals(manager.rules, rows)
    assertFalse(page.isModified())
  }

  @Test
  fun `removal goes bottom-up, one removal keeps the selection at its row or the new last row`() {
    // Selects rows 0 and 2; removing the lower row first keeps index 0 valid.
    table.selectionModel.setSelectionInterval(0, 0)
    table.selectionModel.addSelectionInterval(2, 2)
    page.button("Remove").doClick()
    assertEquals(def.filterIndexed { i, _ -> i != 0 && i != 2 }, rows)
    table.setRowSelectionInterval(1, 1)
    page.button("Remove").doClick()
    // After one removal, the selection stays on the same index, which now holds the next row.
    assertEquals(1, table.selectedRow)
    table.setRowSelectionInterval(table.rowCount - 1, table.rowCount - 1)
    page.button("Remove").doClick()
    // Removing the last row moves the selection to the new last row.
    assertEquals(table.rowCount - 1, table.selectedRow)
  }

  @Test
  fun `restored defaults are copies, and filters split on commas`() {
    page.button(profilerMessage("profiler.configurable.restore")).doClick()
    assertTrue(page.isModified())
    table.setValueAt(" a.* ,b.*", 0, 1)
    // Spaces around each pattern are trimmed, and the patterns are stored joined by a comma and a
    // line break.
    assertEquals("a.*,\nb.*", table.getValueAt(0, 1))
    // DEF is unchanged, so the restored rows were copies.
    assertEquals("java.*", def[0].rules[0])
  }
}
