package app.graph;

import java.awt.Font;
import java.awt.geom.Rectangle2D;

/** A text label with its box. */
class Label {
    String text = "";
    Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
    double x, y, width, height;

    Geometry getGeometry() {
        return new Geometry(x, y, width, height);
    }

    /** The label's box; with closed, points on its border count as inside. */
    static final class Geometry extends Rectangle2D.Double {
        Geometry(double x, double y, double width, double height) {
            super(x, y, width, height);
        }

        boolean contains(double px, double py, boolean closed) {
            return closed ? px >= x && px <= x + width && py >= y && py <= y + height : contains(px, py);
        }
    }
}
