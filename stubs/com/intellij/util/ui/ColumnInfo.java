// Stand-in for the host IDE's table column (outside code): a named column that reads, and may edit, one aspect of a row item.
package com.intellij.util.ui;

import java.util.Comparator;
import javax.swing.table.TableCellRenderer;

public abstract class ColumnInfo<Item, Aspect> {
  private final String name;

  public ColumnInfo(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public abstract Aspect valueOf(Item item);

  public boolean isCellEditable(Item item) {
    return false;
  }

  public void setValue(Item item, Aspect value) {
  }

  public Class<?> getColumnClass() {
    return Object.class;
  }

  /** Orders row items for this column; null when it cannot be sorted. */
  public Comparator<Item> getComparator() {
    return null;
  }

  public String getMaxStringValue() {
    return null;
  }

  public TableCellRenderer getRenderer(Item item) {
    return null;
  }
}
