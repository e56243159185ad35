/*
 * An empty class, which holds no state and has no behaviour.
 */
package app.graph;

class HyperlinkHandler {}
