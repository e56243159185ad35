package app.graph;

/** Marks a snap value, at a relative position, shown always or only while snapping. */
final class ValueMarker implements Marker {
    final ValueKey key;
    final double position;
    final boolean alwaysShown;
    final double value;

    /** The two Object arguments are always null in this package and are not kept. */
    ValueMarker(ValueKey key, double position, Object first, boolean alwaysShown, double value, Object last) {
        this.key = key;
        this.position = position;
        this.alwaysShown = alwaysShown;
        this.value = value;
    }
}
