package com.fenvonor.jiveX.viewer.tools.awt.print.render;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

public class FilmUtil {
	// - - Class Attributes - - - - - - - - - - - - - - - - - - - - - - - - - - -

	/**
	 * defaults if paper size string is not defined
	 */
	private final static int DEFAULT_WIDTH = 600;
	private final static int DEFAULT_HEIGHT = 800;

	/**
	 * default page borders in points
	 */
	private final static int PAGE_MARGIN = 7;

	/**
	 * conversion tables for points
	 */
	private final static double CM_TO_POINTS = 28.344671;
	private final static double INCH_TO_POINTS = 71.995464;

	/**
	 * logging service
	 */
	private static Logger logger = LoggerFactory
			.getInstance("Print.Renderer.DICOM.FilmUtil");

	// - - Class Methods - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	/**
	 * <p>
	 * Create a <code>PageFormat</code> from a given <code>String</code>,
	 * keeping the default orientation.
	 * </p>
	 * 
	 * @param paperSize
	 * 
	 * @return <code>PageFormat</code>
	 * 
	 */
	public static PageFormat createPageFormat(String paperSize) {
		// -1 matches neither PageFormat.PORTRAIT nor PageFormat.LANDSCAPE, so the PageFormat keeps
		// its default orientation.
		return createPageFormat(paperSize, -1);
	}

	/**
	 * <p>
	 * Create a <code>PageFormat</code> from a given <code>String</code> and a
	 * specified orientation.
	 * </p>
	 * 
	 * @param paperSize
	 * @param orientation
	 * 
	 * @return <code>PageFormat</code>
	 * 
	 */
	public static PageFormat createPageFormat(String paperSize, int orientation) {
		PageFormat pageFormat = new PageFormat();
		Dimension size = getPaperSize(paperSize);
		Paper paper = new Paper();
		paper.setSize(size.getWidth(), size.getHeight());
		/*
		 * define the imageable area within a given page size
		 */
		paper.setImageableArea(PAGE_MARGIN, PAGE_MARGIN, size.getWidth()
				- (2 * PAGE_MARGIN), size.getHeight() - (2 * PAGE_MARGIN));

		// Any other orientation value is ignored and leaves the default in place.
		if ((orientation == PageFormat.PORTRAIT)
				|| (orientation == PageFormat.LANDSCAPE)) {
			pageFormat.setOrientation(orientation);
		}

		pageFormat.setPaper(paper);

		logger.debug("paper.width=" + paper.getWidth() / 72.0
				+ " paper.height=" + paper.getHeight() / 72.0 + " inch");

		return pageFormat;
	}

	/**
	 * <p>
	 * Return paper size in points from a given string. If parsing failed, a
	 * default size is returned.
	 * </p>
	 * 
	 * @param paperSizeString
	 * 
	 * @return a <code>Dimension</code> object
	 * 
	 */
	public static Dimension getPaperSize(String paperSizeString) {
		// A size string that StringTool does not consider defined yields the 600 x 800 point
		// default.
		if (!StringTool.isDefined(paperSizeString)) {
			return new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		} else {
			return parsePaperSize(paperSizeString);
		}
	}

	/**
	 * <p>
	 * Parse paper size string and return <code>Dimension</code> object in
	 * points.
	 * </p>
	 * 
	 * @param paperSizeString
	 */
	private static Dimension parsePaperSize(String paperSizeString) {

		// Every failure path returns this default: wrong part count, unparsable numbers, or an
		// unknown name.
		Dimension size = new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);

		try {
			// Upper-casing lets "x", "in" and "cm" written in lower case match as well.
			paperSizeString = paperSizeString.toUpperCase();

			// An X at index 0 does not count, so such strings fall through to the named-size
			// branch.
			if (paperSizeString.indexOf('X') > 0) {
				double conversionFactor = 1;

				String[] sizeTable = StringTool.createStringArray(
						paperSizeString, "X");
				if (sizeTable.length != 2)
					return size;

				// inches
				if (sizeTable[0].indexOf("IN") > 0) {
					sizeTable = StringTool.createStringArray(
							StringTool.replaceString(paperSizeString, "IN", ""),
							"X");
					conversionFactor = INCH_TO_POINTS;
				}
				// cm
				if (sizeTable[0].indexOf("CM") > 0) {
					paperSizeString = StringTool.replaceString(paperSizeString,
							"CM", "");
					sizeTable = StringTool.createStringArray(paperSizeString,
							"X");
					conversionFactor = CM_TO_POINTS;
				}

				// Example: "21CMX29.7CM" gives 595.2 x 841.8, which becomes 595 x 841 points after
				// truncation.
				double w = Double.parseDouble(sizeTable[0]) * conversionFactor;
				double h = Double.parseDouble(sizeTable[1]) * conversionFactor;

				size = new Dimension((int) w, (int) h);
			} else {
				// use several common paper sizes
				if (paperSizeString.indexOf("A3") >= 0) {
					size = new Dimension((int) (29.7 * CM_TO_POINTS),
							(int) (42.0 * CM_TO_POINTS));
				} else if (paperSizeString.indexOf("A4") >= 0) {
					size = new Dimension((int) (21.0 * CM_TO_POINTS),
							(int) (29.7 * CM_TO_POINTS));
				}
			}
		} catch (Exception ex) {
			// keep the default size
		}

		return size;
	}

}
