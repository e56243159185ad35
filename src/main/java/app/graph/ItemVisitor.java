/*
 * Single-method callback whose visit takes one GraphNode to act on.
 */
package app.graph;

interface ItemVisitor {
    void visit(GraphNode item);
}
