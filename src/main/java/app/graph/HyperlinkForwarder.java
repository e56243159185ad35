/*
 * Relays hyperlink events from a label's content to a listener, re-issuing each as a
 * LabelHyperlinkEvent that keeps the original type, URL, description and element but takes its
 * source from the stored label event and carries the target label.
 */
package app.graph;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkForwarder implements HyperlinkListener
{
    private final HyperlinkListener callback;
    private final LabelEvent event;
    private final Label label;
    private final HyperlinkHandler owner;
    
    HyperlinkForwarder(final HyperlinkHandler handler, final HyperlinkListener listener, final LabelEvent labelEvent, final Label targetLabel)
    {
        owner = handler;
        callback = listener;
        event = labelEvent;
        label = targetLabel;
    }
    
    public void hyperlinkUpdate(final HyperlinkEvent e)
    {
        callback.hyperlinkUpdate(new LabelHyperlinkEvent(
                event.getSource(), e.getEventType(), e.getURL(), e.getDescription(), e.getSourceElement(),
                label));
    }
}

// END OF FILE.
