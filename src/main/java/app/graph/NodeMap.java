/*
 * Answers NodeKey lookups for a Graph through one reused NodeMapEntry, built from the graph and
 * the autoadd and keyed flags; the two-argument constructor passes autoadd as true.
 */
package app.graph;

import x.graph.NodeKey;
import x.graph.NodeMapping;
import x.util.AbstractCache;

public class NodeMap extends AbstractCache implements NodeMapping {

    private NodeMapEntry store;

    public NodeMap(Graph graph, boolean keyed) {
        this(graph, true, keyed);
    }

    public NodeMap(Graph graph, boolean autoadd, boolean keyed) {
        super();
        // A null graph is rejected at once rather than when the entry is first used.
        if (graph == null) {
            throw new NullPointerException();
        }
        this.store = new NodeMapEntry(graph, autoadd, keyed);
    }
    /**
     * Positions the shared entry on the given key and returns it.
     */
    public Object get(Object key) {
        if (!(key instanceof NodeKey)) {
            return null;
        }
        // The same entry object is returned on every call, so a caller still holding an earlier
        // result sees its key change with the next get.
        this.store.key = (NodeKey) key;
        return this.store;
    }

}
