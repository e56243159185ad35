/*
 * A member-less type, which Guide.createHandle returns and GuideVisual implements.
 */
package app.graph;

interface Visual {}
