package app.graph;

import java.awt.event.ActionEvent;

/** Resolves action events and performs the result. */
interface ActionDispatcher {
    Object resolve(ActionEvent e);
    void perform(Object command);
}
