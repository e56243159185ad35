/*
 * Keeps named GraphContext objects, each filled from a map of service Class keys to implementation
 * instances, and hands out their services. createServiceMap gives a starter map holding the two
 * services that register insists on. register copies sixteen services out of such a map into a new
 * context, lookup returns one service by context name and exact Class, and attach binds a
 * ContextHolder to a registered context. Each Class key is loaded once through
 * ContextHolder.loadClass and cached in a static ContextHolder field by the repeated ternaries, so
 * later calls reuse the same Class object.
 */
package app.graph;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ContextRegistry {
    /**
     * Built by the constructor with the name "DEFAULT" and never put into contexts, so lookup and
     * attach cannot reach it by name; only getDefaultContext returns it.
     */
    private final GraphContext defaultContext;
    /**
     * Context name to GraphContext; register adds entries and unregister removes them.
     */
    Map contexts;
    /**
     * Unmodifiable live view of the keys of contexts, so it follows every register and unregister
     * without being rebuilt.
     */
    Set contextNames;
    /**
     * Creates a map from service classes to their default implementations.
     */
    public Map createServiceMap() {
        // Holds only the default bend handler and path calculator, the two services register
        // rejects when missing; callers add any other services to this map before passing it to
        // register.
        Map map = new HashMap();
        map.put(ContextHolder.bendHandlerClass != null ? ContextHolder.bendHandlerClass : (ContextHolder.bendHandlerClass = ContextHolder.loadClass("app.graph.HX")), new DefaultBendHandler());
        map.put(ContextHolder.pathCalculatorClass != null ? ContextHolder.pathCalculatorClass : (ContextHolder.pathCalculatorClass = ContextHolder.loadClass("app.graph.SG")), new DefaultPathCalculator());
        return map;
    }
    /**
     * Registers a new context using given implementation map.
     */
    public void register(String name, Map map) {
        // Services absent from the map stay null in the context, except the two checked below; a
        // value of the wrong type fails its cast with ClassCastException.
        GraphContext context = new GraphContext(name);

        // The ternary loads the Class on first use and stores it in ContextHolder, so both this
        // lookup and later ones compare against the same Class object.
        context.dragHandler = (S8) map.get(ContextHolder.dragHandlerClass != null ? ContextHolder.dragHandlerClass : (ContextHolder.dragHandlerClass = ContextHolder.loadClass("app.graph.S8")));
        context.selectionModel = (vs) map.get(ContextHolder.selectionModelClass != null ? ContextHolder.selectionModelClass : (ContextHolder.selectionModelClass = ContextHolder.loadClass("app.graph.vs")));
        context.gridModel = (T) map.get(ContextHolder.gridModelClass != null ? ContextHolder.gridModelClass : (ContextHolder.gridModelClass = ContextHolder.loadClass("app.graph.T")));
        context.layoutModel = (v1) map.get(ContextHolder.layoutModelClass != null ? ContextHolder.layoutModelClass : (ContextHolder.layoutModelClass = ContextHolder.loadClass("app.graph.v1")));
        context.nodeFactory = (vj) map.get(ContextHolder.nodeFactoryClass != null ? ContextHolder.nodeFactoryClass : (ContextHolder.nodeFactoryClass = ContextHolder.loadClass("app.graph.vj")));
        context.pathCalculator = (SG) map.get(ContextHolder.pathCalculatorClass != null ? ContextHolder.pathCalculatorClass : (ContextHolder.pathCalculatorClass = ContextHolder.loadClass("app.graph.SG")));
        context.edgeFactory = (MH) map.get(ContextHolder.edgeFactoryClass != null ? ContextHolder.edgeFactoryClass : (ContextHolder.edgeFactoryClass = ContextHolder.loadClass("app.graph.MH")));
        context.commandHistory = (X2) map.get(ContextHolder.commandHistoryClass != null ? ContextHolder.commandHistoryClass : (ContextHolder.commandHistoryClass = ContextHolder.loadClass("app.graph.X2")));
        context.viewport = (C2) map.get(ContextHolder.viewportClass != null ? ContextHolder.viewportClass : (ContextHolder.viewportClass = ContextHolder.loadClass("app.graph.C2")));
        context.spatialIndex = (SM) map.get(ContextHolder.spatialIndexClass != null ? ContextHolder.spatialIndexClass : (ContextHolder.spatialIndexClass = ContextHolder.loadClass("app.graph.SM")));
        context.bendHandler = (HX) map.get(ContextHolder.bendHandlerClass != null ? ContextHolder.bendHandlerClass : (ContextHolder.bendHandlerClass = ContextHolder.loadClass("app.graph.HX")));
        context.mouseHandler = (Mc) map.get(ContextHolder.mouseHandlerClass != null ? ContextHolder.mouseHandlerClass : (ContextHolder.mouseHandlerClass = ContextHolder.loadClass("app.graph.Mc")));
        context.keyHandler = (Xe) map.get(ContextHolder.keyHandlerClass != null ? ContextHolder.keyHandlerClass : (ContextHolder.keyHandlerClass = ContextHolder.loadClass("app.graph.Xe")));
        context.sceneHandler = (Hm) map.get(ContextHolder.sceneHandlerClass != null ? ContextHolder.sceneHandlerClass : (ContextHolder.sceneHandlerClass = ContextHolder.loadClass("app.graph.Hm")));
        context.hitTester = (M1) map.get(ContextHolder.hitTesterClass != null ? ContextHolder.hitTesterClass : (ContextHolder.hitTesterClass = ContextHolder.loadClass("app.graph.M1")));
        context.snapHandler = (S2) map.get(ContextHolder.snapHandlerClass != null ? ContextHolder.snapHandlerClass : (ContextHolder.snapHandlerClass = ContextHolder.loadClass("app.graph.S2")));

        // Both checks run before the put, so a rejected map leaves any context already registered
        // under this name untouched.
        if (context.pathCalculator == null) {
            throw new IllegalArgumentException("Need PathCalculator instance!");
        }

        if (context.bendHandler == null) {
            throw new IllegalArgumentException("Need BendHandler instance!");
        }
        // Registering an existing name replaces the earlier context; holders already attached keep
        // the old one.
        contexts.put(name, context);
    }

    /**
     * Returns null for an unknown name, for a type that is not one of the sixteen service Classes,
     * and for a service the registering map left out, so a null result does not tell these cases
     * apart. Types are compared with ==, so passing a subclass or any other Class than the exact
     * key yields null.
     */
    public Object lookup(String name, Class type) {

        GraphContext context = (GraphContext) contexts.get(name);

        if (context == null) {
            return null;
        }

        if (type == (ContextHolder.dragHandlerClass != null ? ContextHolder.dragHandlerClass : (ContextHolder.dragHandlerClass = ContextHolder.loadClass("app.graph.S8")))) {
            return context.dragHandler;
        }

        if (type == (ContextHolder.selectionModelClass != null ? ContextHolder.selectionModelClass : (ContextHolder.selectionModelClass = ContextHolder.loadClass("app.graph.vs")))) {
            return context.selectionModel;
        }

        if (type == (ContextHolder.gridModelClass != null ? ContextHolder.gridModelClass : (ContextHolder.gridModelClass = ContextHolder.loadClass("app.graph.T")))) {
            return context.gridModel;
        }

        if (type == (ContextHolder.layoutModelClass != null ? ContextHolder.layoutModelClass : (ContextHolder.layoutModelClass = ContextHolder.loadClass("app.graph.v1")))) {
            return context.layoutModel;
        }

        if (type == (ContextHolder.nodeFactoryClass != null ? ContextHolder.nodeFactoryClass : (ContextHolder.nodeFactoryClass = ContextHolder.loadClass("app.graph.vj")))) {
            return context.nodeFactory;
        }

        if (type == (ContextHolder.pathCalculatorClass != null ? ContextHolder.pathCalculatorClass : (ContextHolder.pathCalculatorClass = ContextHolder.loadClass("app.graph.SG")))) {
            return context.pathCalculator;
        }

        if (type == (ContextHolder.edgeFactoryClass != null ? ContextHolder.edgeFactoryClass : (ContextHolder.edgeFactoryClass = ContextHolder.loadClass("app.graph.MH")))) {
            return context.edgeFactory;
        }

        if (type == (ContextHolder.commandHistoryClass != null ? ContextHolder.commandHistoryClass : (ContextHolder.commandHistoryClass = ContextHolder.loadClass("app.graph.X2")))) {
            return context.commandHistory;
        }

        if (type == (ContextHolder.viewportClass != null ? ContextHolder.viewportClass : (ContextHolder.viewportClass = ContextHolder.loadClass("app.graph.C2")))) {
            return context.viewport;
        }

        if (type == (ContextHolder.spatialIndexClass != null ? ContextHolder.spatialIndexClass : (ContextHolder.spatialIndexClass = ContextHolder.loadClass("app.graph.SM")))) {
            return context.spatialIndex;
        }

        if (type == (ContextHolder.bendHandlerClass != null ? ContextHolder.bendHandlerClass : (ContextHolder.bendHandlerClass = ContextHolder.loadClass("app.graph.HX")))) {
            return context.bendHandler;
        }

        if (type == (ContextHolder.mouseHandlerClass != null ? ContextHolder.mouseHandlerClass : (ContextHolder.mouseHandlerClass = ContextHolder.loadClass("app.graph.Mc")))) {
            return context.mouseHandler;
        }

        if (type == (ContextHolder.keyHandlerClass != null ? ContextHolder.keyHandlerClass : (ContextHolder.keyHandlerClass = ContextHolder.loadClass("app.graph.Xe")))) {
            return context.keyHandler;
        }

        if (type == (ContextHolder.sceneHandlerClass != null ? ContextHolder.sceneHandlerClass : (ContextHolder.sceneHandlerClass = ContextHolder.loadClass("app.graph.Hm")))) {
            return context.sceneHandler;
        }

        if (type == (ContextHolder.hitTesterClass != null ? ContextHolder.hitTesterClass : (ContextHolder.hitTesterClass = ContextHolder.loadClass("app.graph.M1")))) {
            return context.hitTester;
        }

        if (type == (ContextHolder.snapHandlerClass != null ? ContextHolder.snapHandlerClass : (ContextHolder.snapHandlerClass = ContextHolder.loadClass("app.graph.S2")))) {
            return context.snapHandler;
        }

        return null;
    }

    /**
     * Returns the constructor-built context that sits outside the name map.
     */
    GraphContext getDefaultContext() {
        return defaultContext;
    }

    /**
     * Throws IllegalArgumentException when no context is registered under name.
     */
    public void attach(ContextHolder holder, String name) {
        GraphContext context = (GraphContext) contexts.get(name);

        if (context == null) {
            throw new IllegalArgumentException();
        }

        // Nothing to do when the holder already uses this context.
        if (ContextHolder.getContext(holder) != context) {
            // While Config.enabled is set, moving a holder to a different context throws instead
            // of switching.
            if (Config.enabled) {
                throw new IllegalArgumentException();
            }
            // The holder is switched first so that onAttach sees the new context, and initialize
            // runs last, after the optional scene handler has been told; a holder already on this
            // context gets neither call.
            ContextHolder.setContext(holder, context);
            if (ContextHolder.getContext(holder).sceneHandler != null) {
                ContextHolder.getContext(holder).sceneHandler.onAttach(holder);
            }
            holder.initialize();
        }
    }

    public Set getContextNames() {
        return contextNames;
    }

    /**
     * Removes only the name mapping; holders already attached keep their context, and the name
     * disappears from contextNames at once.
     */
    public void unregister(String name) {
        contexts.remove(name);
    }

    /**
     * Private, so instances are made only through the ContextAccess constructor below.
     */
    private ContextRegistry() {
        this.defaultContext = new GraphContext("DEFAULT");

        this.defaultContext.bendHandler = new DefaultBendHandler();
        this.defaultContext.pathCalculator = new DefaultPathCalculator();

        this.contexts = new HashMap();
        // Must follow the creation of contexts, because the view wraps that map's own key set.
        this.contextNames = Collections.unmodifiableSet(contexts.keySet());
    }

    // Accessor constructor; the argument is unused.
    ContextRegistry(ContextAccess access) {
        this();
    }
}
