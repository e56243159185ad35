/*
 * Sizes a label to its text and tests points against it, as SizingStrategies.standard does.
 */
package app.graph;

import java.awt.font.FontRenderContext;

interface SizingStrategy {
    void layoutSize(Label label, FontRenderContext frc);
    boolean hitTest(Label label, double x, double y);
}
