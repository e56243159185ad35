/*
 * Wraps an ArrayList's iterator so callers can walk the list but cannot change it through the
 * iterator: hasNext and next pass straight through, while remove always throws.
 */
package app.graph;

import java.util.ArrayList;
import java.util.Iterator;

final class ArrayListIterator implements Iterator {
    private final Iterator delegate;

    ArrayListIterator(ArrayList list) {
        this.delegate = list.iterator();
    }

    public boolean hasNext() {
        return delegate.hasNext();
    }

    public Object next() {
        return delegate.next();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
