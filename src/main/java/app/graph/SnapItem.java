/*
 * An interface with no members, which serves only as a type.
 */
package app.graph;

interface SnapItem {}
