/*
 * Declares one drag callback that receives the start and current screen positions, plus the zoom
 * and pixel data states needed to convert them.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;

import java.awt.Point;

public interface ResizableFromSide
{

	public void resizeFromSide(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState);
}
