/*
 * An EventObject that carries only its source and no further data.
 */
package app.graph;

import java.util.EventObject;

class LabelEvent extends EventObject {
    LabelEvent(Object source) {
        super(source);
    }
}
