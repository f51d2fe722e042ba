/*
 * Converts a film or paper size text into a java.awt.print.PageFormat whose paper is measured in
 * points, with a fixed margin on every side. getPaperSize turns the text into a Dimension, falling
 * back to 600x800 points. createPageFormat builds the Paper and its imageable area from that
 * Dimension and optionally forces an orientation.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.sheet;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

/**
 * Creates page formats from film size texts such as "8INX10IN", "24CMX30CM", "A3" or "A4".
 */
public class FilmUtil
{

    /**
     * Fallback paper size in points, used when the text is undefined or cannot be parsed.
     */
    private static final int       PAPER_WIDTH     = 600;
    private static final int       PAPER_HEIGHT    = 800;
    private static final int       MARGIN          = 7;

    /**
     * Multipliers from centimetres and inches to the points used by Paper.
     */
    private static final double CM_TO_POINTS = 28.344671;
    private static final double INCH_TO_POINTS = 71.995464;
    private static Logger          LOG             = LoggerFactory.getInstance("Print.Renderer.DICOM.FilmUtil");



    public static PageFormat createPageFormat(String size) {
        return createPageFormat(size, -1);
    }

    /**
     * Orientation is applied only when it equals PageFormat.LANDSCAPE or PORTRAIT, so -1 keeps the
     * PageFormat default. The imageable area is the paper minus MARGIN on every side; for example,
     * 600x800 gives 7,7,586,786.
     */
    public static PageFormat createPageFormat(String size, int orientation) {
        PageFormat format = new PageFormat();
        Dimension dim = getPaperSize(size);
        Paper paper = new Paper();
        paper.setSize(dim.getWidth(), dim.getHeight());
        paper.setImageableArea(MARGIN, MARGIN, dim.getWidth() - 2 * MARGIN, dim.getHeight() - 2 * MARGIN);
        if (orientation == PageFormat.LANDSCAPE || orientation == PageFormat.PORTRAIT) {
            format.setOrientation(orientation);
        }
        format.setPaper(paper);
        // Dividing by 72 reports the paper size in inches.
        LOG.debug("paper.width=" + paper.getWidth() / 72 + " paper.height=" + paper.getHeight() / 72 + " inch");
        return format;
    }

    public static Dimension getPaperSize(String size) {
        Dimension dimension;
        // Texts that StringTool.isDefined rejects get the fallback size without parsing.
        if (! StringTool.isDefined(size)) {
            dimension = new Dimension(PAPER_WIDTH, PAPER_HEIGHT);
        } else {
            dimension = parsePaperSize(size);
        }
        return dimension;
    }

    /**
     * The text is upper-cased first. "8INX10IN" splits on X, strips IN and scales by
     * INCH_TO_POINTS to 575x719. "24CMX30CM" gives 680x850, and "8X10" has no unit and stays 8x10.
     * Without an X after the first character, "A3" anywhere in the text gives 841x1190, and
     * otherwise "A4" gives 595x841. Any other text, a split into more than two parts, or a number
     * parse failure keeps 600x800.
     */
    private static Dimension parsePaperSize(String size) {
        Dimension dim = new Dimension(PAPER_WIDTH, PAPER_HEIGHT);
        try {
            String tempSize = size.toUpperCase();
            double convertor = 1;
            String[] result;
            if (tempSize.indexOf('X') > 0) {
                result = StringTool.createStringArray(tempSize, "X");
                if (result.length != 2) {
                    return dim;
                }
                if (result[0].indexOf("IN") > 0) {
                    result = StringTool.createStringArray(StringTool.replaceString(tempSize, "IN", ""), "X");
                    convertor = INCH_TO_POINTS;
                }

                if (result[0].indexOf("CM") > 0) {
                    result = StringTool.createStringArray(StringTool.replaceString(tempSize, "CM", ""), "X");
                    convertor = CM_TO_POINTS;
                }
                dim = new Dimension((int) (Double.parseDouble(result[0]) * convertor), (int) (Double
                        .parseDouble(result[1]) * convertor));
            } else if (tempSize.indexOf("A3") >= 0) {
                convertor = CM_TO_POINTS;
                dim = new Dimension((int) (29.7 * convertor), (int) (42.0 * convertor));
            } else if (tempSize.indexOf("A4") >= 0) {
                convertor = CM_TO_POINTS;
                dim = new Dimension((int) (21 * convertor), (int) (29.7 * convertor));
            }
        } catch (Exception e) {
        }
        return dim;
    }

}
