/*
 * Draws the rows and headers of the welcome screen's process and snapshot views. Each renderer
 * builds or reuses one component, fills its labels from the row's value and returns it. The two
 * tree renderers are panels of labels, and the same panel paints every row, so any label a call
 * leaves unset still shows the text of the row painted before it.
 */
package com.intellij.profiler.ultimate.welcome

import com.intellij.profiler.api.ProfilerDumpDescriptor
import com.intellij.profiler.ultimate.profilerMessage
import com.intellij.profiler.ui.treetable.MouseAwareTreeCellRendererPanel
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBLabel
import com.intellij.util.text.DateFormatUtil
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import java.awt.Component
import java.awt.FlowLayout
import java.awt.Font
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.SwingConstants
import javax.swing.table.DefaultTableCellRenderer
import javax.swing.table.TableCellRenderer
import javax.swing.tree.TreeCellRenderer

/** A load as a right-aligned "23%"; nothing for a process without a sample. */
class PercentageRender : DefaultTableCellRenderer() {
  /**
   * The renderer is reused for every cell, and the alignment set here persists across calls, so it
   * only needs setting once.
   */
  init {
    horizontalAlignment = SwingConstants.RIGHT
  }

  /**
   * Only an Int is shown: 23 becomes "23%". Null or any other type becomes an empty string, so a
   * process without a load sample gets a blank cell. The cast holds because
   * DefaultTableCellRenderer returns itself, a JLabel.
   */
  override fun getTableCellRendererComponent(table: JTable, value: Any?, isSelected: Boolean, hasFocus: Boolean, row: Int, column: Int): JComponent =
    super.getTableCellRendererComponent(table, (value as? Int)?.let { "$it%" } ?: "", isSelected, hasFocus, row, column) as JComponent
}

/** A process as its short name, its full name in grey and a mark for this IDE; the root as a group label. */
class ProcessesTreeRenderer(tree: JTree) : JPanel(FlowLayout(FlowLayout.LEFT, 4, 2)), TreeCellRenderer {
  private val name = JBLabel()
  /**
   * The grey comes from the disabled-label colour and is set once, because no later call changes
   * it.
   */
  private val details = JBLabel().apply { foreground = UIUtil.getLabelDisabledForeground() }

  init {
    // Transparent, so the background painted behind the cell, such as the selection, shows
    // through.
    isOpaque = false
    add(name)
    add(details)
  }

  override fun getTreeCellRendererComponent(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean): Component {
    // A value that is not a MyProcess, such as the LocalProcessRoot, falls back to its toString
    // and a bold font.
    val process = value as? MyProcess
    name.text = process?.process?.shortName ?: value.toString()
    name.font = tree.font.deriveFont(if (process == null) Font.BOLD else Font.PLAIN)
    // The IDE's own row shows its full name followed by "  (this IDE)". The root gets an empty
    // string here, which clears any text left from the row before.
    details.text = process?.let { it.process.fullName + if (it.isCurrentIde) "  (this IDE)" else "" } ?: ""
    return this
  }
}

/** A snapshot as its file name (grey when the file is gone) and its date; each part has its own tooltip. */
class SnapshotTreeRenderer(tree: WelcomeScreenPanel.MySnapshotTree) : MouseAwareTreeCellRendererPanel(tree) {
  private val kind = JBLabel()
  private val name = JBLabel()
  private val date = JBLabel().apply { foreground = UIUtil.getLabelDisabledForeground() }

  init {
    layout = FlowLayout(FlowLayout.LEFT, 6, 2)
    isOpaque = false
    add(kind)
    add(name)
    add(date)
  }

  override fun getTreeCellRendererComponent(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean): Component {
    // For any value that is not a descriptor, only the name label is set, to its toString, and the
    // method returns at once.
    val file = (value as? ProfilerDumpDescriptor)?.file ?: return this.also { name.text = value.toString() }
    // The extension is lowercased before matching, so "HPROF" also shows "[heap]". Any other
    // extension, or none, shows "[file]".
    kind.text = when (file.extension.lowercase()) { "hprof" -> "[heap]"; "jfr" -> "[rec]"; else -> "[file]" }
    kind.toolTipText = file.extension
    name.text = file.name
    name.toolTipText = file.path
    // A missing file keeps its name but shows it greyed, and its date label is left empty.
    name.foreground = if (file.exists()) UIUtil.getTreeForeground() else SimpleTextAttributes.GRAYED_ATTRIBUTES.fgColor
    date.text = if (file.exists()) DateFormatUtil.formatPrettyDateTime(file.lastModified()) else ""
    // The date tooltip copies the date text, so it is empty whenever the file is gone.
    date.toolTipText = date.text
    return this
  }
}

/** A bold header with the table's background; the CPU column is right-aligned. */
class HeaderCellRenderer : TableCellRenderer {
  /**
   * Unlike the tree renderers, this one builds a new label on every call, so no state carries over
   * between headers.
   */
  override fun getTableCellRendererComponent(table: JTable, value: Any?, isSelected: Boolean, hasFocus: Boolean, row: Int, column: Int): Component =
    JBLabel(value?.toString() ?: "").apply {
      font = font.deriveFont(Font.BOLD)
      border = JBUI.Borders.emptyLeft(WelcomeScreenPanel.INDENT)
      isOpaque = true
      background = table.background
      // The CPU column is recognised by its header text matching the localised message, not by its
      // index, so it stays right-aligned even if the columns are reordered.
      if (value == profilerMessage("ui.profiler.welcome.screen.processes.cpu")) horizontalAlignment = SwingConstants.RIGHT
    }
}
