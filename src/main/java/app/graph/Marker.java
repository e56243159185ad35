/*
 * A member-less type, which ValueMarker implements to mark snap values.
 */
package app.graph;

interface Marker {}
