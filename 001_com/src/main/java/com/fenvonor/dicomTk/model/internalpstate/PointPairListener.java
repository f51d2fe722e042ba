/*
 * Callback receiving two changed points with the display-area and pixel-data state that goes with
 * them.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;

import java.awt.Point;

public interface PointPairListener {

    void onPointsChanged(Point pointA, Point pointB, DisplayAreaState displayArea, PixelDataState pixelData);
}
