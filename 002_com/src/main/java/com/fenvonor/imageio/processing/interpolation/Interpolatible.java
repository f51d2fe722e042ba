/*
 * Declares the contract for interpolators: one interpolate call that reads a source pixel array
 * and writes a destination array, both described by a DataInfo. It also holds array pools that all
 * implementers share as interface constants.
 */
package com.fenvonor.imageio.processing.interpolation;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.tools.util.arraypool.DoubleArrayPool;
import com.fenvonor.tools.util.arraypool.IntArrayPool;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public interface Interpolatible {

	public static class DataInfo {
		public Type type;
		public Object source;
		public Dimension sourceSize;
		public Rectangle2D.Double sourceRect;
		public Object dest;
		public Dimension destSize;
		public Rectangle destRect;
		/**
		 * destStartRow and destEndRow bound the destination rows written, with the end exclusive;
		 * the constructor covers all of destRect, and Interpolator.apply narrows them to one band.
		 */
		public int destStartRow;
		public int destEndRow;

		public DataInfo(Type type, Object source, Dimension sourceSize,
				Rectangle2D.Double sourceRect, Object destination, Dimension destSize,
				Rectangle destRect) {
			this.type = type;
			this.source = source;
			this.sourceSize = sourceSize;
			this.sourceRect = sourceRect;
			this.dest = destination;
			this.destSize = destSize;
			this.destRect = destRect;
			this.destStartRow = 0;
			// destRect must be non-null here, since its height is read.
			this.destEndRow = destRect.height;
		}
	}

	/**
	 * Constant names must match Interpolator.DataType, which is converted to this type by name
	 * with valueOf.
	 */
	public enum Type {
		BYTE,
		SHORT,
		INTEGER
	}

	public static final DoubleArrayPool doubleArrayPool = new DoubleArrayPool();
	public static final IntArrayPool intArrayPool = new IntArrayPool();

	/**
	 * Interpolate the source data into the destination data.
	 *
	 * @param dataInfo
	 *            description of the source and destination data
	 * @param params
	 *            any additional parameters
	 */
	void interpolate(DataInfo dataInfo, Object... params) throws InterpolationTypeUnsupportedException;

	/**
	 * Get interpolator type.
	 *
	 * @return appropriate interpolator type
	 */
	InterpolationMode getInterpolatorType();


}
