/*
 * Works out line widths in pixels for drawing presentation-state graphics from the viewport size
 * and the visible image section, using OverlayFont's aspect-capped average side. It also picks a
 * locator width from the biggest monitor's resolution.
 */
package com.fenvonor.dicomTk.model.util;

import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class PresentationStateStroke {
	private final static int minStrokeSize = 1;
	private final static double screenSizeDivider = 400.0;
	private static int maxStrokeSize = 5;
	

	public static int getStrokeSize(Dimension viewPortDim, Point2D TLHC, Point2D BRHC) {
		return (int) getStrokeSizeDouble(viewPortDim, TLHC, BRHC);
	}

	/**
	 * For an 800x600 viewport (average 700) showing a 1000x1000 section, zoom is 0.7 and the base
	 * becomes 490. Then 490 / 400 = 1.225 rounds to 1. The result is clamped to 1 to 5, or to 2 to
	 * 10 when printing.
	 */
	public static int getStrokeSize(Dimension viewPortDim, Point2D TLHC, Point2D BRHC, boolean isPrinting) {
		double averageViewportDim = OverlayFont.averageViewportSize(viewPortDim);
		// The corner differences are truncated to int; a section with a zero side makes
		// averageViewportSize return 0 and the zoom division infinite.
		Dimension visibleImageSection = new Dimension((int) (BRHC.getX() - TLHC.getX()), (int) (BRHC.getY() - TLHC.getY()));
		double averageImageSectionDim = OverlayFont.averageViewportSize(visibleImageSection);
		double zoom = averageViewportDim/averageImageSectionDim;
		
		// Only zooming out (zoom < 1) thins the lines; when zoomed in, the width depends on the
		// viewport alone.
		if (zoom<1) averageViewportDim*=zoom;
		
		double strokeSize = averageViewportDim/screenSizeDivider;

		int result=(int)Math.round(strokeSize); 
		int _minStrokeSize=isPrinting?2*minStrokeSize:minStrokeSize;
		int _maxStrokeSize=isPrinting?2*maxStrokeSize:maxStrokeSize;
		
		if (result < _minStrokeSize) {
			result = _minStrokeSize;
		}
		else if (result > _maxStrokeSize) {
			result = _maxStrokeSize;
		}
		
		return result;
		
	}

	/**
	 * Uses the same calculation as the printing overload without the print doubling. Math.round
	 * means the result is always a whole number, which the three-argument getStrokeSize then casts
	 * to int.
	 */
	public static double getStrokeSizeDouble(Dimension viewPortDim, Point2D TLHC, Point2D BRHC){
		double averageViewportDim = OverlayFont.averageViewportSize(viewPortDim);
		Dimension visibleImageSection = new Dimension((int) (BRHC.getX() - TLHC.getX()), (int) (BRHC.getY() - TLHC.getY()));
		double averageImageSectionDim = OverlayFont.averageViewportSize(visibleImageSection);
		double zoom = averageViewportDim/averageImageSectionDim;
		
		if (zoom<1) averageViewportDim*=zoom;
		
		double strokeSize = averageViewportDim/screenSizeDivider;
		
		double result=Math.round(strokeSize); 
		
		if (result < minStrokeSize) {
			result = minStrokeSize;
		}
		else if (result > maxStrokeSize) {
			result = maxStrokeSize;
		}
		
		return (result);
	}
	
	
	public static final int getLocatorStrokeSize() {
		// The fallback of 1 covers monitors below 2 megapixels; 2 to 3 megapixels also returns 1.
		int ret=1;
		if (ScreenProperties.getBiggestMonitor().is5MegaPixelOrHigher())
			return maxStrokeSize;
		else if (ScreenProperties.getBiggestMonitor().is4MegaPixelOrHigher())
			return 4;
		else if (ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher())
			return 3;
		else if (ScreenProperties.getBiggestMonitor().is2MegaPixelOrHigher())
			return 1;

		return ret;


	}
	
}
