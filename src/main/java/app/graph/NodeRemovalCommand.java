package app.graph;

import x.graph.GraphModel;
import x.graph.Node;

/**
 * Undo entry for one node removal; undo inserts the node into the graph and redo removes it again.
 */
class NodeRemovalCommand extends UndoableEdit {

    Node node;
    GraphModel graph;

    NodeRemovalCommand(GraphModel graph, Node node) {
        this.node = node;
        this.graph = graph;

    }

    public void undo() {
        graph.insertNode(node);

    }

    public void redo() {
        graph.removeNode(node);

    }

}
