package app.graph;

import java.awt.event.ActionEvent;

/** Turns action events into commands and carries them out. */
interface ActionHost {
    Object commandFor(ActionEvent e);
    void dispatch(byte kind, Object command);
}
