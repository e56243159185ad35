package app.graph;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;

import x.graph.Node;

/** Gathers nodes; those whose key index is in excluded are not to be handed to it. */
class NodeCollector {
    final Collection results = new ArrayList();
    final BitSet excluded = new BitSet();

    void collect(Node node) {
        results.add(node);
    }
}
