package app.graph;

/**
 * Uses one GraphContext at a time, starting on the default one. Owns the ContextRegistry and the
 * cache of its service key classes.
 */
class ContextHolder {
    static Class dragHandlerClass, selectionModelClass, gridModelClass, layoutModelClass,
            nodeFactoryClass, pathCalculatorClass, edgeFactoryClass, commandHistoryClass,
            viewportClass, spatialIndexClass, bendHandlerClass, mouseHandlerClass,
            keyHandlerClass, sceneHandlerClass, hitTesterClass, snapHandlerClass;

    private static final ContextRegistry registry = new ContextRegistry(null);

    private GraphContext context = registry.getDefaultContext();
    /** The required services, as initialize read them. */
    HX bendHandler;
    SG pathCalculator;

    ContextHolder() {
        initialize();
    }

    static ContextRegistry getContextRegistry() {
        return registry;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static GraphContext getContext(ContextHolder holder) {
        return holder.context;
    }

    static void setContext(ContextHolder holder, GraphContext context) {
        holder.context = context;
    }

    /** Re-reads the services from the current context. */
    void initialize() {
        bendHandler = context.bendHandler;
        pathCalculator = context.pathCalculator;
    }
}

/** Type of the registry's accessor-constructor argument, which is always null. */
final class ContextAccess {
}
