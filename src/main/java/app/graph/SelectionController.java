package app.graph;

/** Decides which objects of a graph can be selected. */
class SelectionController {
    /** True for the elements of the graph. */
    static boolean isSelectable(SelectionController controller, Object candidate, Graph graph) {
        for (ElementIterator it = new GraphElementIterator(graph); it.hasCurrent(); it.moveNext()) {
            if (it.getCurrent() == candidate) {
                return true;
            }
        }
        return false;
    }
}
