/*
 * Declares bounds and two paint calls, one of them also painting children.
 */
package app.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;

interface Drawable {
    Rectangle getBounds();
    void paint(Graphics2D g);
    void paintWithChildren(Graphics2D g);
}
