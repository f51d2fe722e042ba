package com.fenvonor.jiveX.viewer.tools.awt.print.preview.ruler;

import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;

import java.awt.print.PageFormat;

import javax.swing.JPanel;


/**
 * Common page metrics of the page rulers.
 */
class RulerBase extends JPanel {

    /*
     * Orientation HORIZONTAL VERTICAL not used
     */
    static final int HORIZONTAL = 0;
    static final int VERTICAL = 1;

    /* Model Metrics */
    // these are in Percent ie range [0-100]
    // [0] is X from left and [1] is Y from top.
    double[] imageableOrigin = {0.0, 0.0};
    double[] imageableSize = {0.0, 0.0};
    double[] areaOrigin = {0.0, 0.0};
    double[] areaSize = {0.0, 0.0};

    PageModel pageModel = null;

    RulerBase() {
        super();
    }

    /**
     * Recomputes the imageable area and the page area as percentages of the paper size.
     */
    void updateMetrics() {
        // All four arrays are recomputed together; with no model or no page format they all drop
        // to zero. Example: an imageable X of 72 on 612 point wide paper gives 11.76.
        final PageFormat pf = (pageModel != null) ? pageModel.getPageFormat() : null;

        if (pf != null) {
            imageableOrigin[0] = pf.getImageableX() / pf.getWidth() * 100;
            imageableOrigin[1] = pf.getImageableY() / pf.getHeight() * 100;

            imageableSize[0] = pf.getImageableWidth() / pf.getWidth() * 100;
            imageableSize[1] = pf.getImageableHeight() / pf.getHeight() * 100;
        } else {
            imageableOrigin[0] = 0;
            imageableOrigin[1] = 0;

            imageableSize[0] = 0;
            imageableSize[1] = 0;
        }

        // the page area
        if (((pageModel != null) ? pageModel.getPageArea() : null) != null && pf != null) {
            // The page area is also taken as a fraction of the paper size, so a 306 point wide
            // area on 612 point paper gives 50.
            areaOrigin[0] = pageModel.getPageArea().getX() / pf.getWidth() * 100;
            areaOrigin[1] = pageModel.getPageArea().getY() / pf.getHeight() * 100;

            areaSize[0] = pageModel.getPageArea().getWidth() / pf.getWidth() * 100;
            areaSize[1] = pageModel.getPageArea().getHeight() / pf.getHeight() * 100;
        } else {
            // Zeros put the page area markers of both rulers at the ruler start.
            areaOrigin[0] = 0;
            areaOrigin[1] = 0;

            areaSize[0] = 0;
            areaSize[1] = 0;
        }
    }

}
