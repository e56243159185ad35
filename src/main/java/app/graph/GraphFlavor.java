package app.graph;

import java.awt.datatransfer.DataFlavor;

final class GraphFlavor {
    private static final DataFlavor FLAVOR = new DataFlavor(ClipboardContent.class, "Graph");

    /** Always the same instance, which GraphTransferable checks by identity. */
    static DataFlavor getDataFlavor() {
        return FLAVOR;
    }
}
