/*
 * Contract for a presentation-state annotation that can be painted for screen or print, hit-tested
 * on its body and on its resize handles, moved and resized by mouse drags. A double click is
 * ignored unless an implementer overrides the default.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public interface PresentationStateAnnotationInterface{

	public abstract void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC,
			DicomImage dimg, boolean printing, boolean sourceIsVector);
	
	public abstract boolean pointHitsAnnotation(double absPointx, double absPointy);

	/**
	 * The implementers shown return -1 when no handle is hit.
	 */
	public abstract int pointHitsResizePoint(double x, double y);

	public abstract void move(Point startPosition,
	Point currentPosition,
	DisplayAreaState zoomValues, PixelDataState pixelDataState); 

	/**
	 * pointIdx is the value that pointHitsResizePoint returned.
	 */
	public abstract void resize(int pointIdx,Point startPosition, Point currentPosition, 
			DisplayAreaState zoomValues, PixelDataState pixelDataState);
		
	public default void handleDoubleClick(MouseEvent e) {
		// do nothing by default
	}
	
}
