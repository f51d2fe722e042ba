/*
 * Immutable holder for the page size, the size of one grid slot, the aspect and border flags, and
 * the column and row counts of an export grid; every value is set once in the constructor and only
 * read back through getters.
 */
package com.fenvonor.jiveX.viewer.dialogs.export;

import java.awt.Dimension;

/**
 * Bean class storing the layout properties for an export operation.
 */
class ExportLayout {
    private boolean keepAspect;
    private int columns;
    private int rows;
    private boolean showBorder;
    private Dimension pageSize;
    private Dimension thumbnailSize;

    /**
     * The slotSize argument is stored as the thumbnail size, so getThumbnailSize returns the size
     * of one grid slot.
     */
    ExportLayout(Dimension pageSize, Dimension slotSize, boolean keepAspect,
            int columns, int rows, boolean showBorder) {

        this.pageSize = pageSize;
        this.thumbnailSize = slotSize;
        this.keepAspect = keepAspect;
        this.columns = columns;
        this.rows = rows;
        this.showBorder = showBorder;
    }

    boolean isKeepAspect() {
        return keepAspect;
    }

    int getColumns() {
        return columns;
    }

    int getRows() {
        return rows;
    }

    boolean isShowBorder() {
        return showBorder;
    }

    Dimension getPageSize() {
        return pageSize;
    }

    Dimension getThumbnailSize() {
        return thumbnailSize;
    }
}
