/*
 * A Swing action showing the given text that hands every event to its dispatcher, which first
 * resolves the event and then performs the resolved result.
 */
package app.graph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActionBinding extends AbstractAction
{
    private final ActionDispatcher owner;

    ActionBinding(final ActionDispatcher dispatcher, final String text)
    {
        super(text);
        this.owner = dispatcher;
    }

    public void actionPerformed(final ActionEvent e)
    {
        owner.perform(owner.resolve(e));
    }
}

// END OF FILE.
