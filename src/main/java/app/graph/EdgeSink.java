package app.graph;

import x.X.Node;
import x.X.NodeKey;

/** Receives what a breadth-first walk finds, level by level. */
interface EdgeSink {
    void onStart(int maxInclDistance);

    /** Called once a level is complete; false stops the walk. */
    boolean collectEdges(int currentDistance);

    void addEdge(Node src, NodeKey edge, Node tgt, int currentDistance);

    /** Called for a node reached at the given distance; false stops the walk. */
    boolean addPath(Node src, NodeKey edge, Node tgt, int currentDistance);

    void addNode(Node start);
}
