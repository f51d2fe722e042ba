/*
 * Defines the contract for interpolators: a DataType selecting the array type, a request carrying
 * source and destination buffers with their regions and row span, and apply, which takes the
 * request plus loosely typed extra parameters. AbstractInterpolator reads index 1 as a Boolean and
 * index 2 as a RectangleClipRegion.
 */
package com.fenvonor.imageio.processing.interpolation;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.tools.util.pool.DoubleArrayCache;
import com.fenvonor.tools.util.pool.IntArrayCache;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public interface Interpolator {
	enum DataType {BYTE, SHORT, INTEGER}
	
	/**
	 * Interface fields are static, so there is one instance of each cache shared by every
	 * implementation.
	 */
	public static final DoubleArrayCache sharedDoubleArrayCache = new DoubleArrayCache();
	public static final IntArrayCache sharedIntArrayCache = new IntArrayCache();

	public static class InterpolationRequest{
		public DataType dataType; //of source and destination data

		public Object source;
		public Dimension sourceSize;
		public Rectangle2D.Double sourceRegion;

		public Object destination;
		public Dimension destinationSize;
		public Rectangle destinationRegion;
		public int startRow;
		public int rowCount;

		public InterpolationRequest(DataType dataType, Object source, Dimension sourceSize, Rectangle2D.Double sourceRegion, Object destination, Dimension destinationSize, Rectangle destinationRegion) {
			this.dataType = dataType;
			this.source = source;
			this.sourceSize = sourceSize;
			this.sourceRegion = sourceRegion;
			this.destination = destination;
			this.destinationSize = destinationSize;
			this.destinationRegion = destinationRegion;
			// By default the request spans the whole destination region: a region 512 high gives
			// startRow 0 and rowCount 512. destinationRegion must not be null.
			this.startRow = 0;
			this.rowCount = destinationRegion.height;
		}

	}
	
	InterpolationMode getType();
	
	/**
	 * 
	 * @param request
	 * @param additionalParameters see subclasses
	 */
	void apply(InterpolationRequest request, Object... additionalParameters) throws InterpolationTypeUnsupportedException;

}
