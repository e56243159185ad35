/*
 * A comparable key pairing two snap items with a double value. Keys sort by value alone, so two
 * keys with equal values compare as equal whatever their items.
 */
package app.graph;

/**
 * Orders two snap items by a value.
 */
final class ValueKey implements Comparable
{
    final double value;

    private final SnapItem first;
    private final SnapItem second;

    public int compareTo(final Object o)
    {
        return x.geom.NumberUtil.compare(value, ((ValueKey)o).value);
    }

    protected ValueKey(final double v, final SnapItem first, final SnapItem second)
    {
        this.value = v;
        this.first = first;
        this.second = second;
    }

    public Visual createLayout()
    {
        return null;
    }

    /**
     * Builds a marker for this key, passing its value and the alwaysShown flag along with a fixed
     * 0.5.
     */
    public Marker createNode(final boolean alwaysShown)
    {
        return new ValueMarker(this, 0.5, null, alwaysShown, value, null);
    }

    static SnapItem getSecond(final ValueKey v)
    {
        return v.second;
    }

    static SnapItem getFirst(final ValueKey v)
    {
        return v.first;
    }
}

// END OF FILE.
