package app.graph;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * LineVisitor implementation that finds minimal bounds containing
 * all line segments.
 * 
 */
class LineBoundsCollector implements LineVisitor {
  private final GraphBoundsHelper helper;
  private final Rectangle2D bounds;

  /**
   * Creates a new LineVisitor implementation that computes the
   * bounds containing all visited line segments.
   * @param localHelper the owning helper instance.
   * @param localBounds the <code>Rectangle2D</code> instance that will receive
   * the computed result.
   */
  LineBoundsCollector(GraphBoundsHelper localHelper,
          Rectangle2D localBounds){
    super();
    helper=localHelper;
    bounds=localBounds;
  }

  /**
   * Visits the provided line segment and enlarges the bounds so that they
   * contain the whole line segment.
   * @param aLine the <code>Line2D</code> instance to be visited.
   */
  public void visit(Line2D aLine) {
    // bounds with negative size are empty: start from this segment
    if(bounds.getWidth()<0d||bounds.getHeight()<0d){
      // Corners may come in any order; (5,5) and (1,2) give x=1, y=2, width 4, height 3. A
      // zero-size rectangle is not empty here: its point stays included.
      bounds.setFrameFromDiagonal(aLine.getX1(),aLine.getY1(),aLine.getX2(),aLine.getY2());
      return;
    }
    
    bounds.add(aLine.getX1(),aLine.getY1());
    bounds.add(aLine.getX2(),aLine.getY2());
  }
}
