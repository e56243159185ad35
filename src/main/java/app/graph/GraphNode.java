/*
 * A member-less interface, which serves only as a type.
 */
package app.graph;

interface GraphNode {}
