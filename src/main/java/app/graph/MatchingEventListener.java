/*
 * Refreshes the given controller when a graph event of type 5 carries the same key as the
 * controller's model; every other event is ignored.
 */
package app.graph;

import x.graph.GraphEvent;
import x.graph.GraphEventListener;

class MatchingEventListener implements GraphEventListener {
    private final GraphController controller;

    MatchingEventListener(GraphController controller) {
        this.controller = controller;
    }

    public void onGraphEvent(GraphEvent ge) {
        if (ge.getType() == 5 && ge.getKey().equals(GraphController.getModel(controller).getKey())) {
            GraphController.refresh(controller);
        }
    }
}
