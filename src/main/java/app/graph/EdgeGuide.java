/*
 * Computes snap bounds for, and draws, a guide that adds a third line coordinate, gap, to the
 * inherited line coordinates lineA and lineB. Orientation 0 treats these as y values of horizontal
 * lines spanning x; any other orientation treats them as x values of vertical lines spanning y.
 * Both methods derive the span from the clip start and the guide's from and end points, and pick
 * one clip edge from the side code.
 */
package app.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Guide with an additional line coordinate.
 */
class EdgeGuide extends Guide
{
    /**
     * Third line coordinate, on the same axis as lineA and lineB: a y value when orientation is 0,
     * an x value otherwise.
     */
    private final double gap;

    public EdgeGuide(final byte side, final byte orientation,
                     final x.util.Anchor anchor, final double start, final double end,
                     final Object key,
                     final double across, final double min, final double max, 
                     final double gap)
    {
        super(side, orientation, anchor, start, end, key, across, min, max);
        this.gap = gap;
    }

    public Visual createHandle(final Rectangle2D area)
    {
        return new GuideVisual(this, area);
    }

    public Rectangle getSnapBounds(final Rectangle2D clip)
    {
        if(getOrientation() == 0)
        {
            // The span starts 8 units before the smaller of clip start and from point; drawGuides
            // uses the same span, so the box covers the connectors drawn there.
            final double x0 = Math.min(clip.getX(), getFrom()) - 8.0;
            final double x1 = Math.max(clip.getX(), getEndPoint().x);

            // Side 1 selects the clip's top edge, any other side its bottom edge.
            final double y0 = (getSide() == 1) ? clip.getY() : clip.getY() + clip.getHeight();
            final double y1 = gap;
            
            final Rectangle2D.Double result = new Rectangle2D.Double(
                Math.min(x0, x1), 
                Math.min(Math.min(y1, y0), Math.min(lineA, lineB)), 
                Math.abs(x1 - x0), 
                0.0); // height, to be computed.

            // Height is set after construction because it depends on result.y, the smallest of the
            // four coordinates.
            result.height = Math.max(Math.max(y1, y0), Math.max(lineA, lineB)) - result.y;

            final Rectangle bounds = result.getBounds();
            bounds.grow(20, 20);
            return bounds;
        }
        else
        {
            final double x1;

            // Side 4 selects the clip's left edge, any other side its right edge.
            if(getSide() == 4)
            {
                x1 = clip.getX();
            }
            else
            {
                x1 = clip.getX() + clip.getWidth();
            }

            final double y0 = Math.min(clip.getY(), getFrom()) - 8.0;
            final double y1 = Math.max(clip.getY(), getEndPoint().y);
            
            final Rectangle2D.Double result = new Rectangle2D.Double(
                Math.min(Math.min(x1, gap), Math.min(lineA, lineB)), 
                Math.min(y0, y1), 
                0.0, // width, to be computed.
                Math.abs(y1 - y0));

            result.width = Math.max(Math.max(x1, gap), Math.max(lineA, lineB)) - result.x;

            final Rectangle bounds = result.getBounds();
            bounds.grow(20, 20);
            return bounds;
        }
    }

    /**
     * Draws the four lines across the span, then connectors at the span start joining lineA to
     * lineB and gap to the clip edge. For a non-zero orientation the variables are reused
     * transposed: x0 and x1 hold the y span and y0 holds the x of the clip edge.
     */
    public void drawGuides(final Graphics2D g, final Rectangle2D clip)
    {
        double x0, x1, y0;

        if(getOrientation() == 0)
        {
            x0 = Math.min(clip.getX(), getFrom()) - 8.0;
            x1 = Math.max(clip.getX(), getEndPoint().x);

            y0 = (getSide() == 1) ? clip.getY() : clip.getY() + clip.getHeight();

            if(Config.alternateMode)
            {
                y0 = (getSide() == 4) ? clip.getX() : clip.getX() + clip.getWidth();
                x0 = Math.min(clip.getY(), getFrom()) - 8.0;
                x1 = Math.max(clip.getY(), getEndPoint().y);
            }
        }
        else
        {
            y0 = (getSide() == 4) ? clip.getX() : clip.getX() + clip.getWidth();
            
            x0 = Math.min(clip.getY(), getFrom()) - 8.0;
            x1 = Math.max(clip.getY(), getEndPoint().y);
        }


        if(getOrientation() == 0)
        {
            g.draw(new Line2D.Double(x0, lineA, x1, lineA));
            g.draw(new Line2D.Double(x0, lineB, x1, lineB));
            g.draw(new Line2D.Double(x0, gap, x1, gap));
            g.draw(new Line2D.Double(x0, y0, x1, y0));

            
            GuidePainter.drawConnector(g, x0, lineA, x0, lineB);
            GuidePainter.drawConnector(g, x0, gap, x0, y0);

            if(!Config.alternateMode)
            {
                return;
            }
        }

        g.draw(new Line2D.Double(lineA, x0, lineA, x1));
        g.draw(new Line2D.Double(lineB, x0, lineB, x1));
        g.draw(new Line2D.Double(gap, x0, gap, x1));
        g.draw(new Line2D.Double(y0, x0, y0, x1));

        GuidePainter.drawConnector(g, lineA, x0, lineB, x0);
        GuidePainter.drawConnector(g, gap, x0, y0, x0);
    }
}

// END OF FILE.
