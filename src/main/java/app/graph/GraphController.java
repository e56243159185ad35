package app.graph;

import java.awt.Component;

/** Shows a graph model in a view. */
class GraphController {
    private final Graph model;
    private final Component view;

    GraphController(Graph model, Component view) {
        this.model = model;
        this.view = view;
    }

    static Graph getModel(GraphController controller) {
        return controller.model;
    }

    /** Has the view repainted. */
    static void refresh(GraphController controller) {
        controller.view.repaint();
    }
}
