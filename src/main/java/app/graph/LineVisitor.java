package app.graph;

import java.awt.geom.Line2D;

/**
 * Interface that allows visitors to compute aggregate results
 * for <code>Line2D</code> segments.
 */
interface LineVisitor
{
  /**
   * Called once per segment; implementations accumulate results across calls.
   */
  public void visit(Line2D line);
}
