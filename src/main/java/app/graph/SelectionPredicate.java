/*
 * Turns SelectionController.isSelectable into a Predicate2 bound to one controller and graph, so
 * test asks whether an object is selectable in that graph.
 */
package app.graph;

import x.util.Predicate2;

class SelectionPredicate implements Predicate2 {
    private final Graph graph;
    private final SelectionController controller;

    SelectionPredicate(SelectionController controller, Graph graph) {
        this.controller = controller;
        this.graph = graph;
    }

    public boolean test(Object input) {
        return SelectionController.isSelectable(controller, input, this.graph);
    }
}
