/*
 * Visitor that marks each integer coordinate of a GeometricShape with a small filled square on
 * screen. It maps the pixel centre through the image state's display area.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

class ShapeCoordPainter implements GeometricShape.PointVisitor {
	
	/**
	 * Set at construction and used for every visited point.
	 */
	final ImageState imageState;
	final PixelDataState pixelDataState;
	final Graphics2D g2d;
	final RoiBase roi; 
	 

	ShapeCoordPainter(RoiBase roi, ImageState imageState, 
			PixelDataState pixelDataState, Graphics2D g2d) {
		this.roi = roi;
		this.imageState = imageState;
		this.pixelDataState = pixelDataState;
		this.g2d = g2d;
	}
    
    @Override
    public void visit(Point p) {

	    // Adding 0.5 moves to the pixel centre: (4, 7) becomes (4.5, 7.5).
	    Point2D.Double imp = new Point2D.Double(p.x + 0.5, p.y + 0.5);
	    Point2D.Double viewp = imageState.getDisplayArea().imageToScreen(pixelDataState, imp);
	    // With the 1-pixel shift, the 3×3 square is centred on the mapped point.
	    g2d.fillRect((int) viewp.x - 1, (int) viewp.y - 1, 3, 3);

    }

    
}
