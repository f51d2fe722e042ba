package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
 * Base class for extended graphic objects.
 */
public abstract class ExtendedGraphicObject extends AbstractGraphicObject
{

    /**
     * Draws the object, with or without its marker points. The base has no marker points and draws
     * the object as draw does; objects that show a waveform with marker points override it.
     */
    public void drawWaveform(Graphics g, Dimension imageSize, Point2D.Double referencePoint1,
                             Point2D.Double referencePoint2, VisibleImageState imageState, boolean relativeTo,
                             boolean drawMarkerPoints) {
        draw(g, imageSize, referencePoint1, referencePoint2, imageState, relativeTo);
    }
}
