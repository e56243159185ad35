package app.graph;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

final class GuidePainter {
    /** Joins two guide lines with a straight line. */
    static void drawConnector(Graphics2D g, double x1, double y1, double x2, double y2) {
        g.draw(new Line2D.Double(x1, y1, x2, y2));
    }
}
