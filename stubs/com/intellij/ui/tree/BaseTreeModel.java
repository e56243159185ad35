// Stand-in for the host IDE's base tree model (outside code): a tree model over a children function, with its listeners and change events.
package com.intellij.ui.tree;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class BaseTreeModel<T> implements TreeModel {
  private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<>();

  public abstract List<? extends T> getChildren(Object parent);

  /**
   * Here a null children list or an index out of range throws. The host's model answers null, 0 or
   * -1 instead.
   */
  @Override
  public Object getChild(Object parent, int index) {
    return getChildren(parent).get(index);
  }

  @Override
  public int getChildCount(Object parent) {
    return getChildren(parent).size();
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    return getChildren(parent).indexOf(child);
  }

  @Override
  public boolean isLeaf(Object node) {
    return getChildCount(node) == 0;
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
  }

  protected void treeNodesInserted(TreePath path, int[] indices, Object[] children) {
    if (indices.length > 0) listeners.forEach(l -> l.treeNodesInserted(new TreeModelEvent(this, path, indices, children)));
  }

  protected void treeNodesRemoved(TreePath path, int[] indices, Object[] children) {
    if (indices.length > 0) listeners.forEach(l -> l.treeNodesRemoved(new TreeModelEvent(this, path, indices, children)));
  }
}
