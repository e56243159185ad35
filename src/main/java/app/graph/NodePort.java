package app.graph;

/** A port of a node. Owns the registry of port configurations. */
class NodePort {
    private static final PortConfigRegistry registry = new PortConfigRegistry();

    PortConfiguration configuration = registry.getDefaultConfig();

    static PortConfigRegistry getPortConfigRegistry() {
        return registry;
    }
}
