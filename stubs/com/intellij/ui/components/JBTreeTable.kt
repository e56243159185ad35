// Stand-in for the host IDE's tree table (outside code): a tree beside a table of the other columns, sharing rows, selection and scrolling.
package com.intellij.ui.components

import com.intellij.ui.table.JBTable
import com.intellij.ui.treeStructure.Tree
import com.intellij.ui.treeStructure.treetable.TreeTableModel
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Graphics
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JSplitPane
import javax.swing.ScrollPaneConstants
import javax.swing.event.TreeExpansionEvent
import javax.swing.event.TreeExpansionListener
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.table.AbstractTableModel
import javax.swing.table.JTableHeader
import javax.swing.tree.TreePath

/** Table column i shows model column i+1; the tree shows column 0. */
open class JBTreeTable(val model: TreeTableModel) : JPanel(BorderLayout()) {
  val tree: Tree = object : Tree(model) {
    override fun paintComponent(g: Graphics) {
      g.color = background
      g.fillRect(0, 0, width, height)
      for (row in 0 until rowCount) {
        val bounds = getRowBounds(row)
        g.color = getPathBackground(getPathForRow(row), row) ?: continue
        g.fillRect(0, bounds.y, width, bounds.height)
      }
      super.paintComponent(g)
    }
  }.apply { isOpaque = false }

  private val tableModel = object : AbstractTableModel() {
    override fun getRowCount() = tree.rowCount
    override fun getColumnCount() = model.columnCount - 1
    override fun getColumnName(column: Int): String = model.getColumnName(column + 1)
    override fun getColumnClass(column: Int): Class<*> = model.getColumnClass(column + 1).let { if (it.isPrimitive) Any::class.java else it }
    override fun getValueAt(row: Int, column: Int): Any? = tree.getPathForRow(row)?.let { model.getValueAt(it.lastPathComponent, column + 1) }
  }
  val table = JBTable().apply { model = tableModel; fillsViewportHeight = true }
  private val split = JSplitPane(JSplitPane.HORIZONTAL_SPLIT).apply { border = null; dividerSize = 1; resizeWeight = 0.7 }
  private var syncing = false

  init {
    val treeScroll = JScrollPane(tree, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER).apply { border = null }
    treeScroll.setColumnHeaderView(JTableHeader())
    val tableScroll = JScrollPane(table).apply { border = null }
    treeScroll.verticalScrollBar.model = tableScroll.verticalScrollBar.model
    tree.addMouseWheelListener { tableScroll.dispatchEvent(it) }
    split.leftComponent = treeScroll
    split.rightComponent = tableScroll
    add(split)
    table.rowHeight = tree.rowHeight.coerceAtLeast(16)
    tree.addPropertyChangeListener("rowHeight") { table.rowHeight = tree.rowHeight.coerceAtLeast(1) }
    val refresh = { javax.swing.SwingUtilities.invokeLater { syncing = true; tableModel.fireTableDataChanged(); syncSelection(); syncing = false } }
    model.addTreeModelListener(object : TreeModelListener {
      override fun treeNodesChanged(e: TreeModelEvent) { refresh() }
      override fun treeNodesInserted(e: TreeModelEvent) { refresh() }
      override fun treeNodesRemoved(e: TreeModelEvent) { refresh() }
      override fun treeStructureChanged(e: TreeModelEvent) { refresh() }
    })
    tree.addTreeExpansionListener(object : TreeExpansionListener {
      override fun treeExpanded(event: TreeExpansionEvent) { refresh() }
      override fun treeCollapsed(event: TreeExpansionEvent) { refresh() }
    })
    tree.addTreeSelectionListener { if (!syncing) { syncing = true; syncSelection(); syncing = false }; table.repaint() }
    table.selectionModel.addListSelectionListener {
      if (syncing) return@addListSelectionListener
      syncing = true
      if (table.selectedRow < 0) tree.clearSelection() else tree.setSelectionRow(table.selectedRow)
      syncing = false
      tree.repaint()
    }
  }

  private fun syncSelection() {
    val row = tree.leadSelectionRow
    if (row < 0 || row >= table.rowCount) table.clearSelection() else table.setRowSelectionInterval(row, row)
  }

  /** The background of a whole row, drawn behind the tree. */
  open fun getPathBackground(path: TreePath, row: Int): Color? = null

  /** The table side's share of the width. */
  fun setColumnProportion(proportion: Float) {
    split.resizeWeight = 1.0 - proportion
    if (split.width > 0) split.setDividerLocation(1.0 - proportion)
  }
}
