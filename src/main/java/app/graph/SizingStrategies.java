package app.graph;

import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

final class SizingStrategies {
    /** Sizes a label to its text in its font; hit tests use the open box. */
    static final SizingStrategy standard = new SizingStrategy() {
        public void layoutSize(Label label, FontRenderContext frc) {
            Rectangle2D text = label.font.getStringBounds(label.text, frc);
            label.width = text.getWidth();
            label.height = text.getHeight();
        }

        public boolean hitTest(Label label, double x, double y) {
            return label.getGeometry().contains(x, y, false);
        }
    };
}
