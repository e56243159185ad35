/*
 * An interface without members, usable only as a type.
 */
package app.graph;

interface RealizerHandle {}
