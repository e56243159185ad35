/*
 * A member-less type, which ElementIterator returns and GraphItem casts elements to.
 */
package app.graph;

interface GraphElement {}
