/*
 * Callback that receives a CommandEvent when a command is added.
 */
package app.graph;

import x.graph.CommandEvent;

public interface CommandListener {

    void commandAdded(CommandEvent commandEvent);

}
