/*
 * Shows one page beside a horizontal and a vertical ruler, all driven by the same page model. The
 * constructor builds the three children with no model, installs the custom layout, and only then
 * sets the model. Setting the model passes it to the page panel and both rulers and moves the
 * change listener from the old model to the new one. The layout reads the model back through the
 * page panel. It sizes the page to the paper's height/width ratio in the space the rulers leave,
 * centres it, and stretches the rulers to match the page.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.preview.ruler.panel;

import com.fenvonor.jiveX.viewer.tools.awt.print.document.ModelChangeListener;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.print.printable.page.PagePanel2;
import com.fenvonor.jiveX.viewer.tools.awt.print.preview.ruler.HorizontalRuler;
import com.fenvonor.jiveX.viewer.tools.awt.print.preview.ruler.VerticalRuler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;

import javax.swing.JPanel;

public class PagePreview extends JPanel {

    /** Standard Logger. */
    private static Logger LOG = LoggerFactory.getInstance("Print.Renderer.PagePreview"); //$NON-NLS-1$

    private PageModel model;

    private PagePanel2 pagePanel;
    private HorizontalRuler horizontalRuler;
    private VerticalRuler verticalRuler;

    public PagePreview(final PageModel pmodel) {
        super(null);

        add(pagePanel = new PagePanel2(null));
        add(horizontalRuler = new HorizontalRuler(null));
        add(verticalRuler = new VerticalRuler(null));

        setLayout(new PreviewLayout());

        setPageModel(pmodel);
    }

    /**
     * Relayouts the page and the rulers when the model reports change 6.
     */
    private ModelChangeListener modelListener = new ModelChangeListener() {
        @Override
        public void onModelChanged(final int changed) {
            // Only change code 6 triggers a relayout here; the rulers' own listeners already
            // refresh their metrics for every change.
            if (changed == 6) {
                pagePanel.invalidate();
                horizontalRuler.invalidate();
                verticalRuler.invalidate();
                // Invalidating the children first and then revalidating the page panel makes the
                // next validation pass run PreviewLayout again before the rulers repaint.
                pagePanel.revalidate();

                horizontalRuler.repaint();
                verticalRuler.repaint();
            }
        }
    }; // modelListener

    /**
     * Sets the page model shown by the page panel and the rulers.
     *
     * @param pmodel PageModel
     */
    public void setPageModel(final PageModel pmodel) {
        if (pmodel == model) {
            return;
        }

        // The old model is detached before the swap, so it stops notifying this preview.
        if (model != null) {
            model.removeModelChangeListener(modelListener);
        }

        model = pmodel;
        // The page panel must get the model, because PreviewLayout reads the page format only
        // through pagePanel.getPage().
        pagePanel.setPage(model);
        horizontalRuler.setPageModel(model);
        verticalRuler.setPageModel(model);

        if (model != null) {
            model.addModelChangeListener(modelListener);
        }

        // Before the panel is placed in a hierarchy, it is only marked invalid, and layout waits
        // until it is shown.
        if (getParent() == null) {
            invalidate();
        } else {
            revalidate();
            repaint();
        }
    }

    /**
     * Sets the unit of both rulers.
     *
     * @param unit String
     */
    public void setUnit(final String unit) {
        horizontalRuler.setUnit(unit);
        verticalRuler.setUnit(unit);
    }

    /**
     * Removes the current page model.
     */
    public void clearModel() {
        // With no model set, this does nothing; otherwise all three children and the listener are
        // detached.
        if (model != null) {
            setPageModel(null);
        }
    }

    /**
     * Lays out the rulers and the page keeping the paper's aspect ratio.
     */
    class PreviewLayout implements LayoutManager {

        /** {@inheritDoc} */
        @Override
        public void layoutContainer(final Container container) {
            if (container == null) {
                return;
            }
            final PageModel pm = pagePanel.getPage();
            if (pm == null) {
                return;
            }
            final PageFormat pf = pm.getPageFormat();
            if (pf == null) {
                return;
            }

            final Dimension dim = container.getSize();

            // Skips layout for a container under 2×2 pixels.
            if (dim.width < 2 || dim.height < 2) {
                return;
            }

            final Rectangle hRuler = new Rectangle(horizontalRuler.getMinimumSize());
            final Rectangle vRuler = new Rectangle(verticalRuler.getMinimumSize());

            if (horizontalRuler.isVisible() && verticalRuler.isVisible()) {
                // The horizontal ruler starts right of the vertical ruler and the vertical ruler
                // starts below the horizontal one, leaving the top-left corner empty; if either
                // ruler is hidden, both take no space.
                hRuler.x = vRuler.width;
                vRuler.y = hRuler.height;
            } else {
                hRuler.setSize(0, 0);
                vRuler.setSize(0, 0);
            }

            // the size we have to play with
            final Rectangle space = new Rectangle(vRuler.width, hRuler.height, dim.width, dim.height);
            space.width -= vRuler.width;
            space.height -= hRuler.height;

            // H/W

            final double ratio = pf.getHeight() / pf.getWidth();

            // Width the page would need at the full available height, e.g. a 595×842 pt page with
            // a 400×500 space gives 500 / 1.415 = 353.
            final int tmpW = (int) (space.height / ratio);

            final Point posn = new Point();

            // Only the limiting dimension is shrunk and the page is centred along the other, e.g.
            // width 353 in a 503 px container with a 103 px ruler gives posn.x = (503 − 353 − 103)
            // / 2 = 23.
            if (tmpW > space.width) {
                // cap by width
                space.height = (int) (space.width * ratio);
                posn.y = (dim.height - space.height - hRuler.height) / 2;
            } else {
                // cap by height
                space.width = tmpW;
                posn.x = (dim.width - space.width - vRuler.width) / 2;
            }

            // The same offset moves the page and both rulers, so the rulers stay attached to the
            // page's edges.
            space.translate(posn.x, posn.y);
            hRuler.translate(posn.x, posn.y);
            vRuler.translate(posn.x, posn.y);

            // the rulers follow the page size
            hRuler.width = space.width;
            vRuler.height = space.height;

            horizontalRuler.setBounds(hRuler);
            verticalRuler.setBounds(vRuler);
            pagePanel.setBounds(space);

            // Logs the achieved page ratio beside the paper ratio; integer rounding can make them
            // differ slightly.
            LOG.info("page preview H/W=" + ((float) pagePanel.getHeight() / (float) pagePanel.getWidth()) + " paper H/W=" + ratio);
        }

        /** {@inheritDoc} */
        @Override
        public Dimension preferredLayoutSize(final Container container) {
            final PageFormat pf = currentPageFormat();
            if (pf != null) {
                final double ratio = pf.getHeight() / pf.getWidth();
                // Preferred size keeps a width of 200 and follows the paper ratio, e.g. A4 gives
                // 200×282.
                return new Dimension(200, (int) (200 * ratio));
            }
            return new Dimension(0, 0);
        }

        /** {@inheritDoc} */
        @Override
        public Dimension minimumLayoutSize(final Container container) {
            final PageFormat pf = currentPageFormat();
            if (pf != null) {
                final double ratio = pf.getHeight() / pf.getWidth();
                // Minimum size is 24 pixels wide at the paper ratio, e.g. 24×33 for A4; both sizes
                // are 0×0 without a page format.
                return new Dimension(24, (int) (24 * ratio));
            }
            return new Dimension(0, 0);
        }

        /** {@inheritDoc} */
        @Override
        public void addLayoutComponent(final String name, final Component component) {
            // track no components
        }

        /** {@inheritDoc} */
        @Override
        public void removeLayoutComponent(final Component component) {
            // track no components
        }

        // support methods

        /**
         * @return the page format of the shown page, or null
         */
        private PageFormat currentPageFormat() {
            // Returns null when the page panel has no model, so both size methods fall back to
            // 0×0.
            final PageModel pageModel = pagePanel.getPage();
            if (pageModel == null) {
                return null;
            }
            return pageModel.getPageFormat();
        }
    } // class PreviewLayout

} // class PagePreview
