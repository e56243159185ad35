package app.graph;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * Processes {@link java.beans.PropertyChangeEvent PropertyChangeEvent}s and forwards all events to 
 * registered target listeners.
 */
final class ListenerList extends ArrayList implements PropertyChangeListener 
{
    public void propertyChange(final PropertyChangeEvent e)
    {
        // size() is re-read on each pass, so a listener added during dispatch is also called. In
        // alternateMode only the first listener receives the event. An exception from a listener
        // stops the remaining ones.
        for(int i = 0; i < size(); i++)
        {
            final PropertyChangeListener l = (PropertyChangeListener)get(i);
            l.propertyChange(e);
            
            if(Config.alternateMode)
            {
                break;
            }
        }
    }
}

// END OF FILE.
