/*
 * A two-way cursor over graph elements; hasCurrent tells when it is in range.
 */
package app.graph;

interface ElementIterator {
    int getIndex();
    Object getCurrentObject();
    GraphElement getCurrent();
    void seekFirst();
    void seekLast();
    void moveNext();
    void movePrevious();
    boolean hasCurrent();
}
