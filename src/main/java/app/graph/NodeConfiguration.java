package app.graph;

/**
 * A named node configuration: one instance for each configurable aspect of a node.
 */
final class NodeConfiguration {
    final String name;
    Xr shape;
    xA fill;
    rU border;
    gV label;
    xi arrow;
    Hh image;
    xY color;
    CC text;
    xc position;
    HZ size;
    Hi group;
    C.w extra;
    HW line;
    XB listener;
    Sw style;
    MD data;
    K userData;

    NodeConfiguration(String name) {
        this.name = name;
    }
}

// The aspect types, which RealizerRegistry matches by exact class.
interface Xr {}
interface xA {}
interface rU {}
interface gV {}
interface xi {}
interface Hh {}
interface xY {}
interface CC {}
interface xc {}
interface HZ {}
interface Hi {}
interface HW {}
interface Sw {}
interface MD {}
interface K {}

class C {
    interface w {}
}

/** Told when a node takes a new configuration, before its bounds are updated. */
interface XB {
    void onConfigChanged(GenericNodeRealizer node);
}
