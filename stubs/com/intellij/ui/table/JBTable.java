// Stand-in for the host IDE's table (outside code): a JTable that ends editing when focus leaves and reads back its grid setting.
package com.intellij.ui.table;

import javax.swing.JTable;

public class JBTable extends JTable {
  public JBTable() {
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
  }

  public boolean getShowGrid() {
    return getShowHorizontalLines() && getShowVerticalLines();
  }

  private final com.intellij.util.ui.StatusText emptyText = new com.intellij.util.ui.StatusText(this);

  public com.intellij.util.ui.StatusText getEmptyText() {
    return emptyText;
  }
}
