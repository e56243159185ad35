package app.graph;

import java.awt.Color;

/**
 * A linear transition between two {@link java.awt.Color java.awt.Color}s, specifying a start-color
 * and an end-color.
 */
final class Gradient
{
    /**
     * These are indexes into startRgba and endRgba, matching the channel order used in the
     * constructor.
     */
    static final int CHANNEL_RED = 0;
    static final int CHANNEL_GREEN = 1;
    static final int CHANNEL_BLUE = 2;
    static final int CHANNEL_ALPHA = 3;

    // Red, green, blue and alpha-channels of start- and end-color. 
    final int[] startRgba;
    final int[] endRgba;

    /**
     * Creates a gradient made out of two colors.
     *
     * @param startColor The start color for the gradient.
     * @param endColor The end color for the gradient.
     */
    public Gradient(final Color startColor, final Color endColor)
    {
        startRgba = new int[] { startColor.getRed(), startColor.getGreen(), startColor.getBlue(), startColor.getAlpha()};
        endRgba = new int[] {endColor.getRed(), endColor.getGreen(), endColor.getBlue(), endColor.getAlpha()};
    }
    
    /**
     * Linearly interpolates the color for the gradient at the specified proportion.
     *
     * @param proportion A value between <code>0</code> and <code>1</code>.
     * @return The interpolated color.
     */
    public Color colorAt(final double proportion)
    {
        // Proportion 0 yields the start color and 1 the end color. For example, red going from 200
        // to 100 at 0.25 gives 0.75*200 + 0.25*100 = 175. The cast truncates. A proportion outside
        // 0..1 can push a channel outside 0..255, and Color rejects that with
        // IllegalArgumentException.
        return new Color( 
                (int)((1.0 - proportion) * startRgba[CHANNEL_RED] + proportion*endRgba[CHANNEL_RED]),
                (int)((1.0 - proportion) * startRgba[CHANNEL_GREEN] + proportion*endRgba[CHANNEL_GREEN]),
                (int)((1.0 - proportion) * startRgba[CHANNEL_BLUE] + proportion*endRgba[CHANNEL_BLUE]),
                (int)((1.0 - proportion) * startRgba[CHANNEL_ALPHA] + proportion*endRgba[CHANNEL_ALPHA])
            );
    }

    // Helper method allows for nulls. One null color is substituted by a transparent version of 
    // the other color.
    static Gradient of(final Color startColor, final Color endColor)
    {
        // If both colors are null, the result is null, and callers must handle that.
        if(null != startColor)
        {
            return (null != endColor) ?
                    new Gradient(startColor, endColor) :
                    new Gradient(startColor, transparentOf(startColor));
        }
        else if(null != endColor)
        {
            return new Gradient(transparentOf(endColor), endColor);
        }
        else
        {
            return null;
        }
    }

    private static Color transparentOf(final Color original)
    {
        // Same RGB with alpha 0, so the gradient fades only in opacity.
        return new Color(original.getRed(), original.getGreen(), original.getBlue(), 0);
    }
}

// END OF FILE.
