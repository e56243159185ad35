package app.graph;

import x.X.EdgeCursor;
import x.X.GraphIterator;

/**
 * Callback for backing up the realizers of a graph.
 */
public interface RealizerBackupListener {
  /**
   * Invoked to back up the node realizers of the
   * specified graph.
   * @param graph the graph
   * @param cursor a node cursor on the nodes of the graph
   */
  public void backupRealizers(Graph graph, GraphIterator cursor);

  /**
   * Invoked to back up the edge realizers of the
   * specified graph.
   * @param graph the graph
   * @param cursor an edge cursor on the edges of the graph
   */
  public void backupRealizers(Graph graph, EdgeCursor cursor);
}
