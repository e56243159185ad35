package app.graph;

import x.graph.NodeKey;

/** The one entry a NodeMap hands out, positioned on a node key at each get. */
final class NodeMapEntry {
    final Graph graph;
    final boolean autoadd;
    final boolean keyed;
    NodeKey key;

    NodeMapEntry(Graph graph, boolean autoadd, boolean keyed) {
        this.graph = graph;
        this.autoadd = autoadd;
        this.keyed = keyed;
    }
}
