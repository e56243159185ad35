/*
 * Wraps a list of elements and hands out cursors over it. Each cursor keeps its own index and
 * reads the list given to the constructor at every call. The index may leave the list's range, and
 * then hasCurrent is false and getCurrent returns null.
 */
package app.graph;

import java.util.List;

/** An item of a graph: a list of elements. */
class GraphItem {
    private final List elements;

    GraphItem(List elements) {
        this.elements = elements;
    }

    int size() {
        return elements.size();
    }

    /** A new iterator on the first element. */
    ElementIterator getElementIterator() {
        return new ElementIterator() {
            // The index starts at 0, so a new cursor sits on the first element, or on nothing when
            // the list is empty.
            private int index;

            public int getIndex() {
                return index;
            }

            public Object getCurrentObject() {
                return getCurrent();
            }

            public GraphElement getCurrent() {
                return hasCurrent() ? (GraphElement) elements.get(index) : null;
            }

            public void seekFirst() {
                index = 0;
            }

            public void seekLast() {
                // For an empty list this gives -1, which hasCurrent rejects.
                index = elements.size() - 1;
            }

            // There are no bounds checks. With 3 elements, seekLast gives 2 and moveNext gives 3,
            // where hasCurrent turns false.
            public void moveNext() {
                index++;
            }

            public void movePrevious() {
                index--;
            }

            public boolean hasCurrent() {
                return index >= 0 && index < elements.size();
            }
        };
    }
}
