/*
 * Declares no members, so it contributes only a type name.
 */
package app.graph;

class GraphBoundsHelper {}
