package app.graph;

/** A node drawn after its configuration. Owns the registry of node configurations. */
class GenericNodeRealizer {
    private static final RealizerRegistry registry = new RealizerRegistry();

    NodeConfiguration configuration = registry.getDefaultConfiguration();

    static RealizerRegistry getRealizerRegistry() {
        return registry;
    }

    /** Hook for a concrete node. */
    void updateBounds() {
    }

    /** Hook for a concrete node. */
    void invalidateNode() {
    }
}
