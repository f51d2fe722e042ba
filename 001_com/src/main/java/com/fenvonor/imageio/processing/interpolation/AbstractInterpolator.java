package com.fenvonor.imageio.processing.interpolation;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * This is the abstract base class for all interpolator implementations. 
 * This class provides useful methods for computation of interpolation results.
 */
public abstract class AbstractInterpolator extends Interpolator {

	public static final Logger logger = LoggerFactory.getInstance("jx.vb.thread.Interpolation");

	/**
	 * The maximum stored pixel value.
	 */
	private int maxPixelValue;

	/**
	 * The region to which the rendering is limited. A <code>null</code> indicates that
	 * no region was set.<br>
	 */
	private RectangleClipRegion clipRegion;

	/**
	 * Max value and clip region are instance fields rewritten on each call, so overlapping apply
	 * calls on one instance overwrite each other's settings.
	 */
	@Override
	public void apply(InterpolationRequest request, Object... extraParameters)
			throws InterpolationTypeUnsupportedException {
		// prepare sees the raw parameters first. The max value and clip region are set before
		// prepareFor and the applyTo methods run, so those can read them.
		prepare(extraParameters);
		configureMaxValue(request, extraParameters);
		readClipRegion(extraParameters);
		prepareFor(request.source);
		// A null dataType throws NullPointerException here. Arrays that do not match dataType
		// throw ClassCastException.
		switch(request.dataType){
		case INTEGER:
			applyToInts((int[])request.source,request.sourceSize, request.sourceRegion, (int[])request.destination, request.destinationSize, request.destinationRegion, request.startRow, request.rowCount);
			break;
		case BYTE:
			applyToBytes((byte[])request.source,request.sourceSize, request.sourceRegion, (byte[])request.destination, request.destinationSize, request.destinationRegion, request.startRow, request.rowCount);
			break;
		case SHORT:
			applyToShorts((short[])request.source,request.sourceSize, request.sourceRegion, (short[])request.destination, request.destinationSize, request.destinationRegion, request.startRow, request.rowCount);
			break;
		default:
			throw new InterpolationTypeUnsupportedException(request.dataType, this);
		}
	}

	private void readClipRegion(Object[] extraParameters) {
		// Parameter index 2 is the clip region. A call without one leaves no region set.
		clipRegion = null;
		if (extraParameters != null && extraParameters.length > 2 && extraParameters[2] instanceof RectangleClipRegion)
			clipRegion = (RectangleClipRegion)extraParameters[2];
	}

	private void configureMaxValue(InterpolationRequest request, Object[] extraParameters) {
		// Parameter index 1 is an optional Boolean. If it is missing or not a Boolean, the max
		// value is limited to the data type's bits.
		boolean maxAvailableBits = true;
		if (extraParameters != null && extraParameters.length > 1 && extraParameters[1] instanceof Boolean)
			maxAvailableBits = (Boolean) extraParameters[1];
		maxPixelValue = InterpolationUtils.getMaxPixelValue(request.dataType, maxAvailableBits);
	}

	/**
	 * This method is called for every new interpolation. By overriding this method, 
	 * all extra parameters can be assigned to this instance.
	 * @param extraParameters
	 */
	protected void prepare(Object... extraParameters) {
		//inheriting classes may override
	}

	/**
	 * This method is called before the application of the interpolation for subclasses
	 * to perform subclass specific setup.
	 * @param sourceData The source image data.
	 */
	protected void prepareFor(Object sourceData) {
		//inheriting classes may override
	}

	protected int getMaxValue() {
		return maxPixelValue;
	}

	/**
	 * Returns the region within which the interpolation is to be clipped. A <code>null</code> indicates 
	 * that no region was specified.
	 * @return
	 */
	protected RectangleClipRegion getClipRegion() {
		return clipRegion;
	}

	public abstract InterpolationMode getType();

	@Override
	public InterpolationMode getInterpolatorType() {
		return getType();
	}

	@Override
	protected void interpolateByte(byte[] source, Dimension sourceSize, Rectangle2D.Double sourceRect, byte[] dest, Dimension destSize,
								   Rectangle destRect, int destStartRow, int destEndRow) {
		applyToBytes(source, sourceSize, sourceRect, dest, destSize, destRect, destStartRow, destEndRow - destStartRow);
	}

	@Override
	protected void interpolateShort(short[] source, Dimension sourceSize, Rectangle2D.Double sourceRect, short[] dest, Dimension destSize,
									Rectangle destRect, int destStartRow, int destEndRow) {
		applyToShorts(source, sourceSize, sourceRect, dest, destSize, destRect, destStartRow, destEndRow - destStartRow);
	}

	@Override
	protected void interpolateInteger(int[] source, Dimension sourceSize, Rectangle2D.Double sourceRect, int[] dest, Dimension destSize,
									  Rectangle destRect, int destStartRow, int destEndRow) {
		applyToInts(source, sourceSize, sourceRect, dest, destSize, destRect, destStartRow, destEndRow - destStartRow);
	}

	protected abstract void applyToBytes(byte[] source, Dimension sourceSize, Rectangle2D.Double sourceRegion, byte[] destination, Dimension destinationSize,
										 Rectangle destinationRegion, int startRow, int rowCount);

	protected abstract void applyToShorts(short[] source, Dimension sourceSize, Rectangle2D.Double sourceRegion, short[] destination, Dimension destinationSize,
										  Rectangle destinationRegion, int startRow, int rowCount);

	protected abstract void applyToInts(int[] source, Dimension sourceSize, Rectangle2D.Double sourceRegion, int[] destination, Dimension destinationSize,
										Rectangle destinationRegion, int startRow, int rowCount);
	/**
	 * This helper method computes the scale between source and destination image as well as the source image offset
	 * in source image pixel space, with respect to the centers of the source and destination pixel.
	 *
	 * @param sourceRectangle the region from the source that will be scaled up or down to fit the destination region
	 * @param destinationRectangle the destination region that will receive content from the source image
	 * @return a list off four double values that represent the x/y scale and x/y offset
	 */
	public static ArrayList<Double> computeScaleAndOffset(Rectangle2D.Double sourceRectangle, Rectangle destinationRectangle) {
		// Results in order: sx, sy, ox, oy. Destination pixel i samples source coordinate ox +
		// i*sx. Source width 10 onto destination width 20 gives sx 0.5 and ox = x - 0.25. A zero
		// destination size gives infinity.
		double sx = sourceRectangle.width / destinationRectangle.width;
		double sy = sourceRectangle.height / destinationRectangle.height;
		double ox = 0.5 * sx + sourceRectangle.x - 0.5;
		double oy = 0.5 * sy + sourceRectangle.y - 0.5;
		ArrayList<Double> result = new ArrayList<Double>();
		result.add(sx);
		result.add(sy);
		result.add(ox);
		result.add(oy);
		return result;
	}
}
