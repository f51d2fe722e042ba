/*
 * Holds the shutter geometry for one image: up to three shapes (rectangular, circular, polygonal),
 * each with an existence flag and an image-based flag, plus one presentation value. The create
 * methods set a shape's data and flags without touching the other shapes, and turning a shape's
 * existence off also clears its image-based flag. getShutterBoundingBox intersects the bounds of
 * every existing shape and maps the result through the pixel data state. clone copies the fields
 * when any shape exists, and otherwise returns a fresh module that keeps only the presentation
 * value. isShutterApplicable decides whether one image's shutter may be carried over to another
 * image.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Rectangle2D;

/**
 * This class implements the "Shutter Module" elements defined in PS3.3 -
 * Information Object Definitions<br>
 * <i>"The Shutter Module specifies Graphical Annotation information for
 * bitmapped images associated with the SOP Instance."</i>
 */

public class ShutterModule implements Cloneable {

	/**
	 * The three existence flags can be true together; the bounding-box calculation then intersects
	 * the shapes.
	 */
	private boolean shutterRectExists = false;

    private boolean shutterCircExists = false;

    private boolean shutterPolyExists = false;
	
	// rectangular shutter data	
    private double shutterLeft;

    private double shutterRight;

    private double shutterUpper;

    private double shutterLower;

	
	// circular shutter data	
    private double shutterCenterX;

    private double shutterCenterY;

    private double shutterRadius;

	// polygonal shutter data
    private double[] shutterPolyVertices;
	
	// presentation value
    private int shutterPValue = 0;

    /**
     * An image-based shutter on any shape makes isShutterApplicable refuse to transfer the module
     * to another image.
     */
    private boolean rectShutterIsImageBased = false;

    private boolean circShutterIsImageBased = false;

    private boolean polyShutterIsImageBased = false;

    public final boolean getShutterRectangularExists() {
		return shutterRectExists;
	}

    /**
     * True if at least one of the three shape flags is set.
     */
    public boolean exitsShutter() {
		return shutterRectExists || shutterCircExists || shutterPolyExists;
	}

    public void setShutterRectangularExists(final boolean shutterRectExists) {
		// Switching a shape off also drops its image-based flag, so hasImageBasedShutter does not
		// report a removed shape; switching it on leaves that flag unchanged.
		if (this.rectShutterIsImageBased && !shutterRectExists) {
				this.rectShutterIsImageBased = false;
		}
		
		this.shutterRectExists = shutterRectExists;
	}
	
    public final boolean getShutterCircularExists() {
		return shutterCircExists;
	}
		
    public void setShutterCircularExists(final boolean shutterCircExists) {
		if (this.circShutterIsImageBased && !shutterCircExists) {
			circShutterIsImageBased = false;
		}
		
		this.shutterCircExists = shutterCircExists;
	}

    public final boolean getShutterPolygonalExists() {
		return shutterPolyExists;
	}

    public void setShutterPolygonalExists(final boolean shutterPolyExists) {
		if (this.polyShutterIsImageBased && !shutterPolyExists) {
			polyShutterIsImageBased = false;
		}
		
		this.shutterPolyExists = shutterPolyExists;
	}

	public double getShutterLeft() {
		return shutterLeft;
	}

	public void setShutterLeft(final double shutterLeft) {
		this.shutterLeft = shutterLeft;
	}

	public double getShutterLower() {
		return shutterLower;
	}

	public void setShutterLower(final double shutterLower) {
		this.shutterLower = shutterLower;
	}

	public double getShutterRight() {
		return shutterRight;
	}

	public void setShutterRight(final double shutterRight) {
		this.shutterRight = shutterRight;
	}

	public double getShutterUpper() {
		return shutterUpper;
	}

	public void setShutterUpper(final double shutterUpper) {
		this.shutterUpper = shutterUpper;
	}

	public double getShutterCenterX() {
		return shutterCenterX;
	}

	public void setShutterCenter(final double shutterCenterX, final double shutterCenterY) {
		this.shutterCenterX = shutterCenterX;
		this.shutterCenterY = shutterCenterY;
	}
	
	public double getShutterCenterY() {
		return shutterCenterY;
	}

	public double getShutterRadius() {
		return shutterRadius;
	}

	public void setShutterRadius(final double shutterRadius) {
		this.shutterRadius = shutterRadius;
	}

	public double[] getShutterPolyVertices() {
		return shutterPolyVertices;
	}

	/**
	 * The caller's array is stored as is, not copied, so later changes to it are seen here and by
	 * clones.
	 */
	public void setShutterPolyVertices(final double[] shutterPolyVertices) {
		this.shutterPolyVertices = shutterPolyVertices;
	}

	public int getShutterPresentationValue() {
		return shutterPValue;
	}

	public void setShutterPresentationValue(final int shutterPValue) {
		this.shutterPValue = shutterPValue;
	}

	@Override
	public Object clone() {
		try {
			// With no shape present, only the presentation value is carried over, and all shape
			// data and image-based flags return to their defaults.
			if (!exitsShutter()) {
				ShutterModule sm = new ShutterModule();
	            sm.setShutterPresentationValue(this.shutterPValue);
	            return sm;
			} else {
	            // Object.clone makes a field-by-field copy, so the clone shares the same polygon
	            // vertex array.
	            ShutterModule clone = (ShutterModule)super.clone();
	            return clone;
			}
        } catch (CloneNotSupportedException e) {
        	logger.error("Exception occured " + e, e);
        }

        return null;
	}

    /**
     * Returns null if no shape exists. For example, a rectangle with edges 10, 20, 110, 220 gives
     * (10, 20, 100, 200); a circle centred at (60, 120) with radius 40 and equal pixel ratios
     * gives (20, 80, 80, 80); their intersection is (20, 80, 80, 80). That rectangle is then
     * passed to transformRect.
     */
    public Rectangle2D.Double getShutterBoundingBox(final PixelDataState pixelDataState) {
		if (!exitsShutter()) {
			return null;
		}
		
		Rectangle2D.Double boundingRect = null;
        if (shutterRectExists) {
        	boundingRect = new Rectangle2D.Double(shutterLeft, shutterUpper, shutterRight - shutterLeft, shutterLower - shutterUpper);
		}
        if (shutterCircExists) {
			boundingRect = getShutterBoundingBoxCircular(pixelDataState, boundingRect);
		}
        if (shutterPolyExists) {
			boundingRect = getShutterBoundingBoxPolygonal(boundingRect);
		}

		return pixelDataState.transformRect(boundingRect);
	}
	
	private Rectangle2D.Double getShutterBoundingBoxPolygonal(Rectangle2D.Double boundingRect) {
		// vertices are stored as (row, column) pairs
		double minY = shutterPolyVertices[0];
		double maxY = shutterPolyVertices[0];
		double minX = shutterPolyVertices[1];
		double maxX = shutterPolyVertices[1];
		
		for (int i = 0; i < shutterPolyVertices.length; i = i + 2) {
			double polyY = shutterPolyVertices[i];
			double polyX = shutterPolyVertices[i + 1];
			
			if (polyY < minY) {
				minY = polyY;
			}
			if (polyY > maxY) {
				maxY = polyY;
			}
			
			if (polyX < minX) {
				minX = polyX;
			}
			if (polyX > maxX) {
				maxX = polyX;
			}
		}
		
		Rectangle2D.Double boundingRectPoly = new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
		
		if (boundingRect == null) {
			boundingRect = boundingRectPoly;
		} else {
			boundingRect = (Rectangle2D.Double)boundingRect.createIntersection(boundingRectPoly);
		}
		return boundingRect;
	}

	private Rectangle2D.Double getShutterBoundingBoxCircular(final PixelDataState pixelDataState, Rectangle2D.Double boundingRect) {
		// vertical radius corrected by the pixel aspect ratio
        double shutterRadiusY = shutterRadius * pixelDataState.getPixelRatioX() / pixelDataState.getPixelRatioY();
        
        Rectangle2D.Double boundingRectCirc = new Rectangle2D.Double(shutterCenterX - shutterRadius, shutterCenterY - shutterRadiusY, 2 * shutterRadius, 2 * shutterRadiusY);
		
		if (boundingRect == null) {
			boundingRect = boundingRectCirc;
		} else {
			boundingRect = (Rectangle2D.Double)boundingRect.createIntersection(boundingRectCirc);
		}
		return boundingRect;
	}

	public boolean isRectShutterImageBased() {
		return rectShutterIsImageBased;
	}

	public void setRectShutterIsImageBased(boolean rectShutterIsImageBased) {
		this.rectShutterIsImageBased = rectShutterIsImageBased;
	}

	public boolean isCircShutterImageBased() {
		return circShutterIsImageBased;
	}

	public void setCircShutterIsImageBased(boolean circShutterIsImageBased) {
		this.circShutterIsImageBased = circShutterIsImageBased;
	}

	public boolean isPolyShutterImageBased() {
		return polyShutterIsImageBased;
	}

	public void setPolyShutterIsImageBased(boolean polyShutterIsImageBased) {
		this.polyShutterIsImageBased = polyShutterIsImageBased;
	}
	
	public boolean hasImageBasedShutter() {
		return rectShutterIsImageBased || circShutterIsImageBased || polyShutterIsImageBased;
	}
	
	/**
	 * A shutter is transferable only if the source has no image-based shape and both images have
	 * the same width and height; for example, 512x512 to 512x256 returns false.
	 */
	public static boolean isShutterApplicable(ImageStateModel ismWithShutter, ImageStateModel destinationISM) {
		if (ismWithShutter.getShutterModule().hasImageBasedShutter()) return false;
		
		return (ismWithShutter.getPixelDataState().getImageWidth() == destinationISM.getPixelDataState().getImageWidth()) && 
				(ismWithShutter.getPixelDataState().getImageHeight() == destinationISM.getPixelDataState().getImageHeight());
	}
	
	/**
	 * This sets only the circular shape, so combining it with the other create methods yields a
	 * shutter whose bounds are the intersection of the shapes.
	 */
	public void createCircularShutter(double shutterCenterX, double shutterCenterY, double shutterRadius, boolean imageBased) {
		shutterCircExists = true;
		circShutterIsImageBased = imageBased;
		this.shutterCenterX = shutterCenterX;
		this.shutterCenterY = shutterCenterY;
        this.shutterRadius = shutterRadius;
	}
	
	/**
	 * The parameter order is left, upper, right, lower, which is not the order of the fields they
	 * are stored in.
	 */
	public void createRectangleShutter(double shutterLeft, double shutterUpper, double shutterRight, double shutterLower, boolean imageBased) {
		shutterRectExists = true;
		rectShutterIsImageBased = imageBased;
		this.shutterLeft = shutterLeft;
		this.shutterUpper = shutterUpper;
		this.shutterRight = shutterRight;
		this.shutterLower = shutterLower;
	}

	public void createPolygonalShutter(double[] shutterPolyVertices, boolean imageBased) {
		shutterPolyExists = true;
		polyShutterIsImageBased = imageBased;
		this.shutterPolyVertices = shutterPolyVertices;
	}

    private static Logger logger = LoggerFactory.getInstance("jx.dicom.pstate");

}
