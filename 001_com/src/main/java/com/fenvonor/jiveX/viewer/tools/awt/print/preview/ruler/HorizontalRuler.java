package com.fenvonor.jiveX.viewer.tools.awt.print.preview.ruler;

import com.fenvonor.jiveX.tools.swing.repaint.EventDispatchChecker;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.ModelChangeListener;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;


/**
 * Draws ticks along the paper width, counted in points and stretched to the component width, plus
 * the page area markers and their labels in the current unit.
 */
public class HorizontalRuler extends RulerBase {

    /** Foreground and Background dependent mix. */
    static Color tickColor;

    // unit name, e.g. CM, INCH or PIX
    String unit;

    double unitScale = 1.0; // points to unit scale

    double majorTickSpacing = 10.; // in unit units
    double minorTickSpacing = 2.0; // in unit units

    boolean metricsStale = true; // set when the font changes

    private int labelOffset = 6;



    /**
     * Construct a Ruler with a PageModel
     *
     * @param pageModel
     *               the PageModel displayed by this control
     */
    public HorizontalRuler(final PageModel pageModel) {
        this(pageModel, "CM");
    }

    /**
     * Construct a Ruler with a PageModel
     *
     * @param pageModel
     *               the PageModel displayed by this control
     * @param unit
     *               the unit of the ruler labels
     */
    HorizontalRuler(final PageModel pageModel, final String unit) {
        super();

        // Field initializers have already run, so modelListener exists when it is registered here.
        // The unit must not be null, since updateScale calls equalsIgnoreCase on it.
        setPageModel(pageModel);
        setUnit(unit);
        // Per channel midpoint of background and foreground; white and black give (127, 127, 127).
        tickColor = new Color(
            (getBackground().getRed() + getForeground().getRed()) / 2,
            (getBackground().getGreen() + getForeground().getGreen()) / 2,
            (getBackground().getBlue() + getForeground().getBlue())
            / 2
        );

    }

    /**
     * Updates the metrics and repaints on model changes.
     */
    private ModelChangeListener modelListener = new ModelChangeListener() {
        @Override
        public void onModelChanged(final int changed) {
            updateMetrics();
            repaint();
        }
    }; // modelListener

    /**
     * Sets the page model for this control and listens to its changes.
     *
     * @param pgm PageModel
     */
    public void setPageModel(final PageModel pgm) {
        // Returning early keeps the listener from being added to the same model twice.
        if (pageModel == pgm) {
            return;
        }

        if (pageModel != null) {
            pageModel.removeModelChangeListener(modelListener);
        }

        pageModel = pgm;

        if (pageModel != null) {
            pageModel.addModelChangeListener(modelListener);
        }

        updateMetrics();
        revalidate();
        repaint();
    }

    /**
     * Sets the unit of the ruler labels.
     *
     * @param newUnit String
     */
    public void setUnit(final String newUnit) {
        unit = newUnit;
        updateScale();
        repaint();
    }

    /**
     * Sets the unit scale and tick spacings for the current unit.
     */
    private void updateScale() {
        // PIX and any unrecognised unit keep these defaults: one point per unit, a major tick
        // every 50 points and a minor tick every 10.
        unitScale = 1.0;
        majorTickSpacing = 50.0;
        minorTickSpacing = 10.0;

        if (unit.equalsIgnoreCase("DE") || unit.equalsIgnoreCase("CM")) {
            unitScale = 28.344671;
            majorTickSpacing = 1 * 28.344671;
            // One major tick per label unit, five minor steps per major tick.
            minorTickSpacing = majorTickSpacing / 5;
        }
        if (unit.equalsIgnoreCase("INCH") || unit.equalsIgnoreCase("US") || unit.equalsIgnoreCase("UK") || unit.equalsIgnoreCase("EN")) {
            unitScale = 71.995464;
            majorTickSpacing = 71.995464;
            minorTickSpacing = majorTickSpacing / 5;
        }
    }

    /**
     * @return Dimension
     */
    @Override
    public Dimension getMinimumSize() {

        final Dimension dim = new Dimension(23/*25/2+12*/, 2 + 50 + 1); // room plenty for numbers
        final Font f = getFont();
        if (f != null) {
            FontMetrics metrics = getFontMetrics(f);
            // PreviewLayout uses only this height and sets the width to the page width.
            dim.height = metrics.getAscent() + 23; // room for numbers
        }

        return dim;
    }

    /**
     * @param f Font
     */
    @Override
    public void setFont(final Font f) {
        super.setFont(f);
        metricsStale = true;
        revalidate();
        repaint();
    }

    /**
     * @param gr Graphics
     */
    @Override
    protected void paintComponent(final Graphics gr) {
        super.paintComponent(gr);

        paintRuler((Graphics2D) gr);
    }

    /**
     * Paints the ruler, the page area and the labels.
     *
     * @param g Graphics2D
     */
    void paintRuler(final Graphics2D g) {
        if (pageModel == null || pageModel.getPageFormat() == null) {
            return;
        }

        EventDispatchChecker.checkEventDispatchThread();

        final Rectangle bnds = getBounds();
        final double ptsWide = pageModel.getPageFormat().getWidth();
        // Pixels per point; a 300 pixel ruler for 600 point paper gives 0.5.
        final double magn = bnds.getWidth() / ptsWide;

        // paint the thing
        double dim2 = ptsWide * areaOrigin[0] / 100;
        // dim2 and dim3 are points for the labels, dim1p and dim3p are pixels for the markers.
        double dim3 = ptsWide * areaSize[0] / 100;
        double dim1p = bnds.getWidth() * areaOrigin[0] / 100;
        double dim3p = bnds.getWidth() * areaSize[0] / 100;

        // Only x is scaled, so tick positions in points land on the right pixels while tick
        // lengths stay in pixels.
        g.scale(magn, 1.0);

        // the ruler
        g.setColor(getForeground());
        g.drawLine(0, 0, (int) ptsWide, 0); // x,y vs w,h fencepost error

        // minor tick marks
        g.setColor(tickColor);
        // Both loops need positive spacings and stop before ptsWide, so no tick lands on the right
        // edge. Major ticks are drawn over the minor ones.
        for (double nn = 0; nn < ptsWide; nn += minorTickSpacing) {
            g.drawLine((int) nn, 1, (int) nn, 6);
        }
        g.setColor(getForeground());
        for (double nn = 0; nn < ptsWide; nn += majorTickSpacing) {
            g.drawLine((int) nn, 1, (int) nn, 12);
        }

        // page area
        g.scale(1.0 / magn, 1.0);
        // The scale is undone just above, so markers and labels are placed in pixels.
        g.setColor(Color.red);
        g.drawLine((int) dim1p, 1, (int) dim1p, 20);
        g.drawLine((int) (dim1p + dim3p), 1, (int) (dim1p + dim3p), 20);
        g.setColor(Color.blue);
        // line middle -----------------
        g.drawLine((int) dim1p + 1, 10, (int) (dim1p + dim3p) - 1, 10);
        // line left ---------------<
        g.drawLine((int) dim1p + 1, 10, (int) dim1p + 8, 5);
        g.drawLine((int) dim1p + 1, 10, (int) dim1p + 8, 15);
        // line right >---------------
        g.drawLine((int) (dim1p + dim3p) - 1, 10, (int) (dim1p + dim3p) - 8, 5);
        g.drawLine((int) (dim1p + dim3p) - 1, 10, (int) (dim1p + dim3p) - 8, 15);

        // label the whole
        g.setColor(getForeground());
        // Labels are truncated, not rounded: 595 points in CM is 20.9916, cut to 20.9; with PIX,
        // 595.0 becomes 595.
        int mdiff = 2;

        if (unit.equalsIgnoreCase("PIX")) {
            mdiff = 0;
        }

        final FontMetrics fm = g.getFontMetrics(g.getFont());
        final String strBnd = String.valueOf(ptsWide / unitScale);
        final String tmp3 = strBnd.substring(0, strBnd.indexOf(".") + mdiff);
        g.drawString("0", 0, 11 + labelOffset);
        g.drawString(tmp3, (int) bnds.getWidth() - fm.stringWidth(tmp3), 11 + labelOffset);

        g.setColor(Color.red);
        String strBnd1 = String.valueOf(dim2 / unitScale);
        strBnd1 = strBnd1.substring(0, strBnd1.indexOf(".") + mdiff);
        g.drawString(strBnd1, (int) dim1p, 20 + labelOffset);
        g.setColor(Color.blue);
        String strBnd2 = String.valueOf(dim3 / unitScale);
        strBnd2 = strBnd2.substring(0, strBnd2.indexOf(".") + mdiff);
        // The size label starts at the middle of the area rather than being centred on it.
        g.drawString(strBnd2, (int) (dim1p + dim3p / 2.), 20 + labelOffset);
    }

}
