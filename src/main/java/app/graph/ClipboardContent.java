/*
 * An empty class whose Class object is GraphFlavor's representation class.
 */
package app.graph;

class ClipboardContent {}
