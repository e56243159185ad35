/*
 * Walks every element of every item in a Graph as one flat sequence, using graphIterator over the
 * graph's entries and currentIterator over the elements of the item being visited. While
 * Config.enabled is false, items with size 0 are passed over, so a move runs on into the next
 * nonempty item, and currentItem becomes null once no item remains in that direction. hasCurrent
 * simply tests currentItem for null.
 */
package app.graph;

import x.graph.GraphIterator;

class GraphElementIterator implements ElementIterator {
    /**
     * Steps over the graph's entries; each entry is turned into its item by graph.getItem.
     */
    GraphIterator graphIterator;
    /**
     * Element iterator of the item being walked; stays null until a seek finds an item with
     * elements.
     */
    ElementIterator currentIterator;
    /**
     * Element the iterator stands on; null past either end.
     */
    GraphElement currentItem;
    Graph graph;

    GraphElementIterator(Graph graph) {
        this.graph = graph;
        this.graphIterator = graph.getIterator();
        // Seeking here means a new iterator already stands on the first element, or has no current
        // element when no item has elements.
        this.seekFirst();
    }
    /**
     * Not implemented!
     */
    public int getIndex() {
        throw new UnsupportedOperationException();
    }

    public Object getCurrentObject() {
        return currentItem;
    }

    public GraphElement getCurrent() {
        return currentItem;
    }

    public void seekFirst() {
        boolean enabled = Config.enabled;
        this.graphIterator.seekFirst();
        while (this.graphIterator.hasCurrent()) {
            GraphItem item;
            item = this.graph.getItem(this.graphIterator.getCurrent());
            if (item.size() > 0) {
                this.currentIterator = item.getElementIterator();
                this.currentItem = this.currentIterator.getCurrent();
                return;
            }
            this.currentItem = null;
            this.graphIterator.moveNext();
            // With Config.enabled set, the search stops after the first empty item instead of
            // trying the next one.
            if (enabled) return;
        }
    }

    public void seekLast() {
        boolean enabled = Config.enabled;
        this.graphIterator.seekLast();
        while (this.graphIterator.hasCurrent()) {
            GraphItem item;
            item = this.graph.getItem(this.graphIterator.getCurrent());
            if (item.size() > 0) {
                this.currentIterator = item.getElementIterator();
                // Starting the inner iterator at its end makes the walk begin with the very last
                // element of the last nonempty item.
                this.currentIterator.seekLast();
                this.currentItem = this.currentIterator.getCurrent();
                return;
            }
            this.currentItem = null;
            this.graphIterator.movePrevious();
            if (enabled) return;
        }
    }

    public void moveNext() {
        boolean enabled = Config.enabled;
        // Expects currentIterator set by an earlier seek that found elements. The inner iterator
        // is tried first, and the graph iterator moves only when the inner one runs off its item;
        // e.g. items A=[a1,a2], B=[], C=[c1]: from a2, A is exhausted, empty B is skipped, and the
        // walk lands on c1.
        this.currentIterator.moveNext();
        if (this.currentIterator.hasCurrent()) {
            this.currentItem = this.currentIterator.getCurrent();
            if (!enabled) return;
        }
        this.graphIterator.moveNext();
        while (this.graphIterator.hasCurrent()) {
            GraphItem item;
            item = this.graph.getItem(this.graphIterator.getCurrent());
            if (enabled) return;
            if (item.size() > 0) {
                this.currentIterator = item.getElementIterator();
                this.currentItem = this.currentIterator.getCurrent();
                return;
            }
            this.graphIterator.moveNext();
            if (enabled) break;
        }

        // Reached when no later item has elements; clearing currentItem makes hasCurrent return
        // false.
        this.currentItem = null;
    }

    public void movePrevious() {
        boolean enabled = Config.enabled;
        this.currentIterator.movePrevious();
        if (this.currentIterator.hasCurrent()) {
            this.currentItem = this.currentIterator.getCurrent();
            if (!enabled) return;
        }
        this.graphIterator.movePrevious();
        while (this.graphIterator.hasCurrent()) {
            GraphItem item;
            item = this.graph.getItem(this.graphIterator.getCurrent());
            if (enabled) return;
            if (item.size() > 0) {
                this.currentIterator = item.getElementIterator();
                // Entering the previous item at its end keeps reverse order: with items [a,b] and
                // [c], movePrevious from c lands on b, not a.
                this.currentIterator.seekLast();
                this.currentItem = this.currentIterator.getCurrent();
                return;
            }
            this.graphIterator.movePrevious();
            if (enabled) break;
        }

        this.currentItem = null;
    }

    public boolean hasCurrent() {
        return this.currentItem != null;
    }
}
