package app.graph;

/**
 * A label's minimum box, and the package's two branch flags.
 */
final class Config {
    /** Never set: both stay false, so the code does what its comments describe. */
    static boolean enabled, alternateMode;

    private final double width;
    private final double height;

    Config(double width, double height) {
        this.width = width;
        this.height = height;
    }

    double getWidth() {
        return width;
    }

    double getHeight() {
        return height;
    }
}
