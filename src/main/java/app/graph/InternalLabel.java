package app.graph;

/** A label inside its node, at one of the positions 1 to 4, with an optional minimum box. */
class InternalLabel extends Label {
    boolean sizeDirty = true;
    int position;
    Config config;

    Config getConfig() {
        return config;
    }

    void applySize(double height, double width) {
        this.height = height;
        this.width = width;
    }
}
