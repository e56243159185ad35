/*
 * Paints and measures another drawable turned about a stored center by the angle of a stored
 * direction vector. The center starts at the middle of the wrapped bounds. getBounds and both
 * paint methods recompute the angle on every call, so they follow the current direction.
 */
package app.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import x.geom.ReadablePoint;

/**
 * Wraps a shape and applies a rotation to it.
 */
final class RotatedShape implements Drawable
{
    private static final double HALF_PI = 0.5*Math.PI;

    /**
     * Reused result of getBounds; every call overwrites and returns this same rectangle, so
     * callers must copy it to keep a value.
     */
    private final Rectangle bounds;

    private final Drawable wrapped;
    private final boolean rotatable;

    private x.geom.MutablePoint center;
    private x.geom.MutablePoint direction;
    

    RotatedShape(final Drawable toRotate, final boolean toBeRotated)
    {
        wrapped = toRotate;
        rotatable = toBeRotated;
        final Rectangle originalBounds = toRotate.getBounds();
        this.center = x.geom.Points.create(originalBounds.getCenterX(), originalBounds.getCenterY());
        this.direction = x.geom.Points.create();
        this.bounds = new Rectangle(originalBounds);
    }

    // INTERFACE app.graph.Drawable.

    public Rectangle getBounds()
    {
        // Builds a box of the wrapped size, rounded up and centered on center, and rotates it
        // about center to obtain the bounds passed back in the shared rectangle.
        final Rectangle wrappedBounds = wrapped.getBounds();
        final double width = Math.ceil(wrappedBounds.getWidth());
        final double height = Math.ceil(wrappedBounds.getHeight());
        final double centerX = center.getX();
        final double centerY = center.getY();
        final AffineTransform transformation = new AffineTransform();
        
        transformation.translate(centerX, centerY);
        transformation.rotate(getRotationAngle());
        transformation.translate(-centerX, -centerY);
        
        x.util.Geometry.transformBounds(
                centerX - width*0.5,
                centerY - height*0.5,
                width, height, transformation, bounds);

        return bounds;
    }

    public void paint(final Graphics2D context)
    {
        paintRotated(context, false);
    }

    public void paintWithChildren(final Graphics2D context)
    {
        paintRotated(context, true);
    }

    /**
     * Saves the caller's transform, moves the origin to center, rotates, then shifts so the middle
     * of the wrapped bounds lands on that origin; restoring the saved transform at the end keeps
     * the rotation from leaking into later painting on the same context.
     */
    private void paintRotated(final Graphics2D context, final boolean paintChildren)
    {
        final AffineTransform transformation = context.getTransform();
        final Rectangle boundsBeforeRotation = wrapped.getBounds();

        context.translate(center.getX(), center.getY());
        context.rotate(getRotationAngle());
        context.translate(-boundsBeforeRotation.x - 0.5*boundsBeforeRotation.getWidth(),
                          -boundsBeforeRotation.y - 0.5*boundsBeforeRotation.getHeight());

        if(paintChildren)
        {
            wrapped.paintWithChildren(context);

            if(Config.alternateMode)
            {
                wrapped.paint(context);
            }
        }
        else
        {
            wrapped.paint(context);
        }

        context.setTransform(transformation);
    }

    /**
     * Returns the field object itself, not a copy.
     */
    ReadablePoint getCenter()
    {
        return center;
    }

    ReadablePoint getDirection()
    {
        return direction;
    }

    // Angle of the direction; if rotatable, folded into [-HALF_PI, HALF_PI].
    private double getRotationAngle()
    {
        double angle = Math.atan2(direction.getY(), direction.getX());

        if(!rotatable)
        {
            return angle;
        }

        // Example: direction (-1,-1) gives atan2 = -3π/4, folded to π/4; direction (-1,1) gives
        // 3π/4, folded to -π/4.
        if(angle < -HALF_PI)
        {
            angle = Math.PI + angle;

            if(!Config.alternateMode)
            {
                return angle;
            }
        }

        if(angle > HALF_PI)
        {
            angle = -Math.PI + angle;
        }

        return angle;
    }
}

// END OF FILE.
