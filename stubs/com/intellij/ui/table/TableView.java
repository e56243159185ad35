// Stand-in for the host IDE's item table (outside code): a JTable over a ListTableModel, sorted by row items with the columns' comparators.
package com.intellij.ui.table;

import com.intellij.util.ui.ListTableModel;
import java.util.Comparator;
import java.util.List;
import javax.swing.DefaultRowSorter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class TableView<Item> extends JBTable {
  private int maxItemsForSizeCalculation = 50;

  public TableView() {
  }

  @Override
  protected TableModel createDefaultDataModel() {
    return new ListTableModel<Item>();
  }

  @SuppressWarnings("unchecked")
  @Override
  public ListTableModel<Item> getModel() {
    return (ListTableModel<Item>) super.getModel();
  }

  /** Sets the model with a sorter that hands whole row items to the columns' comparators, sorted as the model says. */
  public void setModel(ListTableModel<Item> model) {
    super.setModel(model);
    ItemSorter sorter = new ItemSorter(model);
    setRowSorter(sorter);
    if (model.getSortColumn() >= 0) sorter.setSortKeys(List.of(new RowSorter.SortKey(model.getSortColumn(), model.getSortOrder())));
    updateColumnSizes();
  }

  public void setMaxItemsForSizeCalculation(int count) {
    maxItemsForSizeCalculation = count;
    updateColumnSizes();
  }

  public Item getSelectedObject() {
    int row = getSelectedRow();
    return row < 0 ? null : getModel().getItem(convertRowIndexToModel(row));
  }

  @Override
  public TableCellRenderer getCellRenderer(int row, int column) {
    TableCellRenderer renderer = getModel().getColumnInfos()[convertColumnIndexToModel(column)].getRenderer(getModel().getItem(convertRowIndexToModel(row)));
    return renderer != null ? renderer : super.getCellRenderer(row, column);
  }

  /** Whether the first click on [column]'s header sorts it descending; ascending otherwise. */
  protected boolean isDescendingFirst(int column) {
    return false;
  }

  /** Preferred widths from the header and the first rows. */
  private void updateColumnSizes() {
    for (int c = 0; c < getColumnCount(); c++) {
      int width = getFontMetrics(getFont()).stringWidth(getColumnName(c) + "WW");
      for (int r = 0; r < Math.min(getRowCount(), maxItemsForSizeCalculation); r++) {
        width = Math.max(width, prepareRenderer(getCellRenderer(r, c), r, c).getPreferredSize().width + 4);
      }
      getColumnModel().getColumn(c).setPreferredWidth(width);
    }
  }

  private class ItemSorter extends DefaultRowSorter<ListTableModel<Item>, Integer> {
    ItemSorter(ListTableModel<Item> model) {
      setModelWrapper(new ModelWrapper<>() {
        @Override public ListTableModel<Item> getModel() { return model; }
        @Override public int getColumnCount() { return model.getColumnCount(); }
        @Override public int getRowCount() { return model.getRowCount(); }
        @Override public Object getValueAt(int row, int column) { return model.getItem(row); }
        @Override public Integer getIdentifier(int row) { return row; }
      });
      for (int c = 0; c < model.getColumnCount(); c++) {
        Comparator<Item> comparator = model.getColumnInfos()[c].getComparator();
        setComparator(c, comparator);
        setSortable(c, comparator != null);
      }
    }

    @Override
    public void toggleSortOrder(int column) {
      List<? extends SortKey> keys = getSortKeys();
      if (isSortable(column) && isDescendingFirst(column) && (keys.isEmpty() || keys.get(0).getColumn() != column)) {
        setSortKeys(List.of(new SortKey(column, SortOrder.DESCENDING)));
      }
      else {
        super.toggleSortOrder(column);
      }
    }
  }

  public int getSelectionMode() {
    return getSelectionModel().getSelectionMode();
  }

  public void setModelAndUpdateColumns(ListTableModel<Item> model) {
    setModel(model);
  }
}
