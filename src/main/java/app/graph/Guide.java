package app.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A snap guide: lines at lineA and lineB, running from getFrom() to its end point, beside one clip
 * edge (its side). Its anchor and key are not used here.
 */
abstract class Guide {
    private final byte side;
    private final byte orientation;
    /** y values for horizontal guides (orientation 0), x values otherwise. */
    final double lineA, lineB;
    private final double across, from, to;

    Guide(byte side, byte orientation, x.util.Anchor anchor, double start, double end, Object key,
          double across, double min, double max) {
        this.side = side;
        this.orientation = orientation;
        this.lineA = start;
        this.lineB = end;
        this.across = across;
        this.from = min;
        this.to = max;
    }

    byte getOrientation() {
        return orientation;
    }

    /** 1 is the top clip edge, 4 the left; others are the bottom or right. */
    byte getSide() {
        return side;
    }

    double getFrom() {
        return from;
    }

    /** At max along the lines and at the across coordinate across them. */
    Point2D.Double getEndPoint() {
        return orientation == 0 ? new Point2D.Double(to, across) : new Point2D.Double(across, to);
    }

    abstract Visual createHandle(Rectangle2D area);

    abstract Rectangle getSnapBounds(Rectangle2D clip);

    abstract void drawGuides(Graphics2D g, Rectangle2D clip);
}
