package app.graph;

/**
 * A named port configuration: one implementation for each port service.
 */
final class PortConfiguration {
    final String name;
    rP rPImplementation;
    SR sRImplementation;
    M8 m8Implementation;
    H7 h7Implementation;
    gv gvImplementation;
    H_ hImplementation;
    gI gIImplementation;

    PortConfiguration(String name) {
        this.name = name;
    }
}

// The port service types, which PortConfigRegistry matches by exact class.
interface rP {}
interface SR {}
interface M8 {}
interface H7 {}
interface gv {}
interface H_ {}
interface gI {}
