/*
 * Provides a settings page for editing filter groups in a two-column table, with a group name and
 * its comma-separated patterns in each row. The table holds copies of JavaRuleManager's rules:
 * reset() loads copies into it, and apply() writes copies back, recompiles the manager's cache and
 * notifies CallTreeFilterListener subscribers. Table edits, adds, removes and restores set the
 * shared modified flag, and reset or apply clears it.
 */
package com.intellij.profiler.ultimate.settings

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.options.Configurable
import com.intellij.profiler.api.CallTreeFilterListener
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.ui.AnActionButton
import com.intellij.ui.InsertPathAction
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.components.fields.ExpandableTextField
import com.intellij.ui.components.panels.NonOpaquePanel
import com.intellij.ui.table.JBTable
import com.intellij.util.ui.ColumnInfo
import com.intellij.util.ui.ListTableModel
import javax.swing.DefaultCellEditor
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.table.TableColumn
import javax.swing.table.TableColumnModel
import kotlin.math.min

class CallTreeFilterPatternComponent : NonOpaquePanel(), Configurable, Configurable.NoScroll {
  private val myPanel: JPanel
  private val myTable = JBTable()
  var modified: Boolean = false

  init {

    myPanel = ToolbarDecorator.createDecorator(myTable)
      .disableUpAction()
      .disableDownAction()
      .setAddAction {
        addGroup()
      }
      .setRemoveAction {
        val selectedRows = myTable.selectedRows
        // remove from the bottom up so earlier removals don't shift later indices
        selectedRows.sortedDescending().forEach(::removeGroup)
        // With a single removal, the row that moved into the gap gets selected, or the new last
        // row if the last one went; removing index 4 of 5 rows selects min(4, 3) = 3.
        if (selectedRows.size == 1) {
          val selectRow = min(selectedRows[0], myTable.rowCount - 1)
          myTable.selectionModel.setSelectionInterval(selectRow, selectRow)
        }
      }
      .setRemoveActionUpdater {
        // Remove is enabled only while the table has rows.
        myTable.rowCount != 0
      }
      .addExtraAction(
        object : AnActionButton(
          profilerMessage("profiler.configurable.restore"),
          AllIcons.General.Reset
        ) {

          override fun actionPerformed(e: AnActionEvent) {
            // Restore only replaces the table rows with copies of the defaults, and the manager is
            // unchanged until apply.
            model<JavaRule>().items = JavaRuleManager.DEF.map { it.copy() }
            modified = true
          }

          override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT
        }
      ).createPanel()

    add(myPanel)

    myTable.showGrid = false

    val colGroupName = profilerMessage("settings.profiler.group")
    val colGroupValue = profilerMessage("settings.profiler.filters")

    myTable.model = ListTableModel<JavaRule>(
      object : ColumnInfo<JavaRule, String>(colGroupName) {
        override fun valueOf(item: JavaRule): String = item.groupName

        override fun isCellEditable(item: JavaRule?): Boolean = true

        override fun setValue(item: JavaRule, value: String) {
          // Only a real name change marks the page modified.
          if (value != item.groupName) {
            item.groupName = value
            modified = true
          }
        }
      },
      object : ColumnInfo<JavaRule, String>(colGroupValue) {
        // Patterns show one per line, and saving splits on commas and trims, so "a,\nb" becomes
        // ["a", "b"].
        override fun valueOf(item: JavaRule): String = item.rules.joinToString(",\n")

        override fun isCellEditable(item: JavaRule?): Boolean = true

        override fun setValue(item: JavaRule, value: String) {
          item.rules.clear()
          item.rules += value.split(",").map(String::trim)
          // Any committed pattern edit marks the page modified, even if the text is unchanged.
          modified = true
        }
      }
    )

    // Editor for the pattern column, with a path-insertion action attached.
    val cell = ExpandableTextField().also { InsertPathAction.addTo(it, null, false) }

    // The group name column is capped at 150 pixels.
    myTable.columnModel[0].maxWidth = 150
    myTable.columnModel[0].preferredWidth = 150

    myTable.columnModel[1].cellEditor = DefaultCellEditor(cell)

    // Fills the table from the manager as soon as the page is built.
    reset()
  }

  /**
   * A new group starts with no patterns.
   */
  private fun addGroup(group: JavaRule = JavaRule("New Group")): JavaRule {
    model<JavaRule>().addRow(group)
    modified = true
    return group
  }

  private fun removeGroup(index: Int) {
    model<JavaRule>().removeRow(index)
    modified = true
  }

  override fun isModified(): Boolean = modified

  override fun getDisplayName(): String = profilerMessage("profiler.configurable.calltree.name")

  /**
   * The panel itself is the settings component.
   */
  override fun createComponent(): JComponent = this

  override fun apply() {
    val manager = JavaRuleManager.instance
    manager.rules.clear()
    // Copies keep later table edits out of the manager until the next apply.
    manager.rules += model<JavaRule>().items.map { it.copy() }

    // The cache is rebuilt after the list changes and before listeners are notified.
    manager.cache.recompile()

    modified = false

    ApplicationManager.getApplication().messageBus.syncPublisher(CallTreeFilterListener.TOPIC).settingsChanged()
  }

  override fun reset() {
    // Copies keep table edits apart from the manager's list until apply.
    model<JavaRule>().items = JavaRuleManager.instance.rules.map { it.copy() }
    modified = false
  }

  private fun <T> model(): ListTableModel<T> {
    // The cast holds because init installs a ListTableModel of JavaRule, and the type parameter is
    // unchecked.
    @Suppress("UNCHECKED_CAST") return myTable.model as ListTableModel<T>
  }

}

// index access to table columns
internal operator fun TableColumnModel.get(index: Int): TableColumn = getColumn(index)
