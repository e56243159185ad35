package app.graph;

import java.awt.geom.Rectangle2D;

/** The handle of a guide over an area. */
final class GuideVisual implements Visual {
    private final Guide guide;
    private final Rectangle2D area;

    GuideVisual(Guide guide, Rectangle2D area) {
        this.guide = guide;
        this.area = area;
    }
}
