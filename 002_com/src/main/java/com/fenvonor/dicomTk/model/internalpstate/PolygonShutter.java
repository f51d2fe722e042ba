package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.tools.awt.VisusUIConstants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Point2D;

/**
 * Holds shutter information as loaded from a DICOM dataset, does the display 
 * part of filling in a Graphics clipping area.
 */
public class PolygonShutter
{
	/** Holds the vertices retrieved from the loaded image. */
	private double[] vertices;
	int[] xpoints = null;
	int[] ypoints = null;
	private static Color shutterOutlineColor = Color.RED;
	
	/** Sets the shutter vertices. */
    public void setValues(double[] points) {
    	// The array is kept without copying and must hold (y, x) pairs, so its length must be
    	// even.
    	vertices = points;
    }

    /** Same as setValues. */
    public void setPoints(double[] points) {
    	setValues(points);
    }
	
    /** Sets the clipping area of the given Graphics object for the given image. */
    public void setShutterClip(Graphics g, DicomImage dimg) {
    	// Graphics2D.clip intersects with the existing clip rather than replacing it. setValues
    	// must have been called first.
    	Polygon poly = getShutterPoly(dimg);
    	// Lege den so gefundenen Clip angegangen fest:
		((Graphics2D) g).clip(poly);
    }
    
    /** Paints outline of shutter. */
    public void paintShutterOutline(Graphics g, DicomImage dimg) {
    	Polygon poly = getShutterPoly(dimg);
    	
    	// The dimmed colour stays set on g afterwards.
    	g.setColor(VisusUIConstants.getDimmedColor(shutterOutlineColor));
    	((Graphics2D) g).draw(poly);    	    	
    }

    /** Sets the clipping area of the given Graphics object for an image shown through the view state. */
    public void setShutterClip(Graphics g, com.fenvonor.dicomTk.imaging.VisibleImageState vis) {
		((Graphics2D) g).clip(getShutterPoly(vis));
    }

    /** Paints outline of shutter on an image shown through the view state. */
    public void paintShutterOutline(Graphics g, com.fenvonor.dicomTk.imaging.VisibleImageState vis) {
    	Polygon poly = getShutterPoly(vis);
    	g.setColor(VisusUIConstants.getDimmedColor(shutterOutlineColor));
    	((Graphics2D) g).draw(poly);
    }

    /** Same as {@link #getShutterPoly(DicomImage)}, through the viewport and layout of the view state. */
    private Polygon getShutterPoly(com.fenvonor.dicomTk.imaging.VisibleImageState vis) {
    	com.fenvonor.dicomTk.imaging.geometry.PixelDataState viewport = vis.getViewport();
    	int l = vertices.length;
    	int c = 0;
    	if (xpoints == null || xpoints.length != (l/2)) {
    		xpoints = new int[l/2];
    		ypoints = new int[l/2];
    	}
		for (int n=0;n<l;n+=2) {
    		Point2D.Double rotP = viewport.imageToScreen(vertices[n+1]-0.5, vertices[n]-0.5);
    		rotP = vis.getLayout().imageToScreen(viewport, rotP);
    		xpoints[c] = (int) rotP.x;
    		ypoints[c] = (int) rotP.y;
    		c++;
    	}
		return new Polygon(xpoints, ypoints, l/2);
    }

    /** Calculates and returns the Polygon to set the Graphics clipping to
     *  when displaying a DICOM image. The point arrays are reused as long as
     *  the number of vertices does not change.
     *  The vertices are stored as (y, x) pairs. */
    private Polygon getShutterPoly(DicomImage dimg) {
    	PixelDataState pixelDataState = dimg.getPixelDataState();
    	int l = vertices.length;
    	int c = 0;
    	// The arrays are reallocated only when the vertex count changes.
    	if (xpoints == null || xpoints.length != (l/2)) {
    		xpoints = new int[l/2];
    		ypoints = new int[l/2];
    	}
		for (int n=0;n<l;n+=2) {
    		double y = vertices[n];
    		double x = vertices[n+1];
    		// Each vertex is shifted half a pixel before the image transform, so (10,20) becomes
    		// (9.5,19.5). The pair is read y first, then x.
    		Point2D.Double rotP = pixelDataState.transformPoint(x-0.5, y-0.5);
    		rotP = dimg.getZoomValues().convertImageToScreen(pixelDataState, rotP);
    		xpoints[c] = (int) rotP.x;
    		ypoints[c] = (int) rotP.y;
    		c++;
    	}
		return new Polygon(xpoints, ypoints, l/2);    											
    }
    
    
    @Override
    public String toString() {
    	return "PolygonShutter";
    }

	int[] getXPoints()
	{
		return xpoints;
	}
	
	
	int[] getYPoints()
	{
		return ypoints;
	}

	/**
	 * @return the shutterOutlineColor
	 */
	public static Color getShutterOutlineColor() {
		return shutterOutlineColor;
	}

	/**
	 * @param shutterOutlineColor the shutterOutlineColor to set
	 */
	public static void setShutterOutlineColor(Color shutterOutlineColor) {
		PolygonShutter.shutterOutlineColor = shutterOutlineColor;
	}

	/** The shutter outline color, as getShutterOutlineColor. */
	public static Color getColor() {
		return shutterOutlineColor;
	}

	public static void setColor(Color color) {
		setShutterOutlineColor(color);
	}

}//class PolygonShutter
