package app.graph;

import x.graph.GraphModel;
import x.graph.Node;

/**
 * Undo entry for one removed element, with the same insert and remove calls as node removal.
 */
class ElementRemovalCommand extends UndoableEdit {

    Node element;
    GraphModel graph;

    ElementRemovalCommand(GraphModel graph, Node element) {
        this.element = element;
        this.graph = graph;

    }

    public void undo() {
        graph.insertNode(element);

    }

    public void redo() {
        graph.removeNode(element);

    }

}
