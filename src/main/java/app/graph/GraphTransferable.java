/*
 * Offers one ClipboardContent to AWT data transfer under a single flavor, the one from
 * GraphFlavor.getDataFlavor(); any other flavor is reported unsupported.
 */
package app.graph;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

final class GraphTransferable implements Transferable {
    private ClipboardContent content;

    GraphTransferable(ClipboardContent content) {
        this.content = content;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{GraphFlavor.getDataFlavor()};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return GraphFlavor.getDataFlavor().equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // The content is handed out only when flavor is the same object
        // GraphFlavor.getDataFlavor() returns here; anything else throws
        // UnsupportedFlavorException.
        if (flavor != GraphFlavor.getDataFlavor()) {
            throw new UnsupportedFlavorException(flavor);
        }
        return content;
    }
}
