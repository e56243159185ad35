package app.graph;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;

/** A hyperlink event from a label, which it keeps. */
class LabelHyperlinkEvent extends HyperlinkEvent {
    final Label label;

    LabelHyperlinkEvent(Object source, EventType type, URL url, String description, Element element, Label label) {
        super(source, type, url, description, element);
        this.label = label;
    }
}
