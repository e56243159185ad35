/*
 * Shows the two registries in use. A context named "editor" gets a service map with a scene
 * handler and is attached to a new holder, and its bend handler is looked up and printed. A node
 * configuration named "round" gets a listener and is set on a new node, and then the registered
 * names are printed.
 */
package app.graph;

import java.util.Map;

/** Registers a context and a node configuration, looks services up and prints them. */
public class GraphExample {
    public static void main(String[] args) {
        ContextRegistry contexts = ContextHolder.getContextRegistry();
        Map services = contexts.createServiceMap();
        services.put(Hm.class, (Hm) holder -> System.out.println("scene handler: a holder attached"));
        contexts.register("editor", services);
        ContextHolder holder = new ContextHolder();
        contexts.attach(holder, "editor");
        System.out.println("contexts: " + contexts.getContextNames());
        System.out.println("bend handler: " + contexts.lookup("editor", HX.class).getClass().getSimpleName());
        // This prints whether the holder's field and a fresh lookup are the same instance,
        // compared with ==, not equals.
        System.out.println("holder uses it: " + (holder.bendHandler == contexts.lookup("editor", HX.class)));

        RealizerRegistry realizers = GenericNodeRealizer.getRealizerRegistry();
        Map aspects = realizers.createMap();
        aspects.put(XB.class, (XB) node -> System.out.println("node took " + node.configuration.name));
        realizers.addConfiguration("round", aspects);
        realizers.setConfiguration(new GenericNodeRealizer(), "round");
        System.out.println("configurations: " + realizers.getConfigurationNames());
    }
}
