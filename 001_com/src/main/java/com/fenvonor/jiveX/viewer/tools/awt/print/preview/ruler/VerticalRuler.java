/*
 * Draws a ruler down the left edge of a page preview by reusing the horizontal ruler's unit scale,
 * tick spacings, tick colour, page-model listening and metric updates, and replacing only the
 * sizing and the drawing along the y axis. Ticks are drawn in page points under a y-only scale so
 * they span the component's height. The red markers, the blue arrow and the labels are drawn in
 * pixels from the page-area percentages at index 1 (Y) of the shared metric arrays.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.preview.ruler;

import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class VerticalRuler extends HorizontalRuler {

    /**
     * @param pgm PageModel
     */
    public VerticalRuler(final PageModel pgm) {
        this(pgm, "CM");
    }

    /**
     * @param pgm PageModel
     * @param unit String
     */
    public VerticalRuler(final PageModel pgm, final String unit) {
        // The superclass constructor registers the model listener, picks the unit scale and
        // recomputes the static tick colour that every ruler instance shares.
        super(pgm, unit);
    }

    /**
     * @return Dimension
     */
    @Override
    public Dimension getMinimumSize() {
        Dimension dim = new Dimension(23 + 80, 23);
        Font f = getFont();
        if (f != null) {
            FontMetrics metrics = getFontMetrics(f);
            // Width is sized for a seven-character label plus 23 pixels of room for the ticks and
            // markers, so the width follows the font.
            dim.width = metrics.stringWidth("123.456") + 23;// room for numbers
        }
        return dim;
    }

    /**
     * Paints the ruler, the page area and the labels.
     *
     * @param g Graphics2D
     */
    @Override
    public void paintRuler(final Graphics2D g) {
        if (pageModel == null || pageModel.getPageFormat() == null) {
            return;
        }

        final Rectangle bnds = getBounds();
        final double ptsHigh = pageModel.getPageFormat().getHeight();
        // Pixels per point vertically, e.g. a 400 px tall ruler over an 842 pt page gives about
        // 0.475.
        final double magn = bnds.getHeight() / ptsHigh;

        // dim2 and dim3 are in points for the labels, dim1p and dim3p in pixels for the markers,
        // e.g. a 10% origin gives 84.2 pt and 40 px with the numbers above.
        double dim2 = ptsHigh * areaOrigin[1] / 100;
        double dim1p = bnds.getHeight() * areaOrigin[1] / 100;
        double dim3 = ptsHigh * areaSize[1] / 100;
        double dim3p = bnds.getHeight() * areaSize[1] / 100;

        g.scale(1.0, magn);

        // draw the ruler
        g.setColor(getForeground());
        g.drawLine(0, 0, 0, (int) ptsHigh); // x,y vs w,h fencepost error

        // minor tick marks
        g.setColor(tickColor);
        // With CM, minor ticks fall every 28.344671 / 5 ≈ 5.67 points and major ticks every 28.34
        // points, one per centimetre.
        for (double nn = 0; nn < ptsHigh; nn += minorTickSpacing) {
            g.drawLine(1, (int) nn, 6, (int) nn);
        }
        g.setColor(getForeground());
        for (double nn = 0; nn < ptsHigh; nn += majorTickSpacing) {
            g.drawLine(1, (int) nn, 12, (int) nn);
        }

        // page area
        g.scale(1.0, 1.0 / magn);
        g.setColor(Color.red);
        // The start and end markers and the arrow are nudged down by 1, 2 and 3 pixels
        // respectively, so changing one offset moves that shape alone.
        g.drawLine(1, 1 + (int) dim1p, 20, 1 + (int) dim1p);
        g.drawLine(1, 2 + (int) (dim1p + dim3p), 20, 2 + (int) (dim1p + dim3p));
        g.setColor(Color.blue);
        // line -----------------
        g.drawLine(10, 3 + (int) dim1p + 1, 10, 3 + (int) (dim1p + dim3p) - 1);
        // line top ---------------^
        g.drawLine(10, 3 + (int) dim1p + 1, 5, 3 + (int) dim1p + 8);
        g.drawLine(10, 3 + (int) dim1p + 1, 15, 3 + (int) dim1p + 8);
        // line bottom -------------_
        g.drawLine(10, 3 + (int) (dim1p + dim3p) - 1, 5, 3 + (int) (dim1p + dim3p) - 8);
        g.drawLine(10, 3 + (int) (dim1p + dim3p) - 1, 15, 3 + (int) (dim1p + dim3p) - 8);

        // label endpoints
        g.setColor(getForeground());
        int mdiff = 2;

        if (unit.equalsIgnoreCase("PIX")) {
            mdiff = 0;
        }
        final FontMetrics fm = g.getFontMetrics(g.getFont());
        final String strBnd = String.valueOf(ptsHigh / unitScale);
        // Keeps one decimal digit, or none for PIX, e.g. 842 / 28.344671 = 29.7058… gives "29.7",
        // and with PIX "842.0" gives "842".
        final String tmp3 = strBnd.substring(0, strBnd.indexOf(".") + mdiff);
        g.drawString("0", 15, 10);
        // The total length is drawn near the bottom edge, one font height above the ruler's end,
        // pushed down 15 pixels.
        g.drawString(tmp3, 15, (int) bnds.getHeight() - fm.getHeight() + 15);

        g.setColor(Color.red);
        String strBnd1 = String.valueOf(dim2 / unitScale);
        strBnd1 = strBnd1.substring(0, strBnd1.indexOf(".") + mdiff);
        g.drawString(strBnd1, 15, (int) dim1p + fm.getHeight());
        g.setColor(Color.blue);
        String strBnd2 = String.valueOf(dim3 / unitScale);
        strBnd2 = strBnd2.substring(0, strBnd2.indexOf(".") + mdiff);
        g.drawString(strBnd2, 15, (int) (dim1p + dim3p / 2.));
    }

}
