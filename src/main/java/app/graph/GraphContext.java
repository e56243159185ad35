package app.graph;

/**
 * A named set of services, at most one implementation for each service key.
 */
final class GraphContext {
    final String name;
    S8 dragHandler;
    vs selectionModel;
    T gridModel;
    v1 layoutModel;
    vj nodeFactory;
    SG pathCalculator;
    MH edgeFactory;
    X2 commandHistory;
    C2 viewport;
    SM spatialIndex;
    HX bendHandler;
    Mc mouseHandler;
    Xe keyHandler;
    Hm sceneHandler;
    M1 hitTester;
    S2 snapHandler;

    GraphContext(String name) {
        this.name = name;
    }
}

// The service keys, which ContextRegistry matches by exact class.
interface S8 {}
interface vs {}
interface T {}
interface v1 {}
interface vj {}
interface SG {}
interface MH {}
interface X2 {}
interface C2 {}
interface SM {}
interface HX {}
interface Mc {}
interface Xe {}
interface M1 {}
interface S2 {}

/** The scene handler, told when a holder attaches to its context. */
interface Hm {
    void onAttach(ContextHolder holder);
}

// The two services every context needs, as createServiceMap and the default context supply them.
class DefaultBendHandler implements HX {}
class DefaultPathCalculator implements SG {}
