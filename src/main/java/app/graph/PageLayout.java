/*
 * Holds, for one printed page, the PageFormat, the Graphics2D, the page index, and whole-number
 * page and imageable sizes. The fields are package-private, so code in this package fills them and
 * other code reads them through the getters.
 */
package app.graph;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;

public class PageLayout {
    PageFormat pageFormat;
    Graphics2D graphics;
    int pageIndex;
    int imageableWidth;
    int imageableHeight;
    int pageWidth;
    int pageHeight;

    public int getImageableWidth() {
        return imageableWidth;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getImageableHeight() {
        return imageableHeight;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public int getPageWidth() {
        return pageWidth;
    }
}
