/*
 * Presents a DynamicImageState's thumbnail as short pixel data: reads and writes go to the state's
 * thumbnail, release asks the state to free it, and the parent holds no data of its own. The
 * status flags are fixed: compressed is true and the layer count is 64, so loaded is true while
 * visible and interactive are false. An IllegalArgumentException from the state is logged, and
 * reads then return null.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.imaging.pixel.ShortPixelData;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class Volume3dPixelData
	extends
		ShortPixelData
	implements
		Renderer3DView {

	/*****************************************
	 * STATIC ATTRIBUTES
	 ****************************************/
	private static Logger logger = LoggerFactory
			.getInstance("jx.vb.viewer3d");

	/*****************************************
	 * PRIVATE ATTRIBUTES
	 ****************************************/
	private final DynamicImageState volumeState;

	/*****************************************
	 * CONSTRUCTORS
	 ****************************************/
	public Volume3dPixelData(DynamicImageState imageState) {
		// The parent gets null because every access fetches the data from volumeState.
		super(null);
		this.volumeState = imageState;
	}

	/*****************************************
	 * GETTERS/SETTERS
	 ****************************************/

	/**
	 * @see com.fenvonor.dicomTk.imaging.pixel.PixelData#isCompressed()
	 */
	@Override
	public boolean isCompressed() {
		return true;
	}


	/**
	 * @see com.fenvonor.dicomTk.imaging.pixel.PixelData#isLoaded()
	 */
	@Override
	public boolean isLoaded() {
		// With getLayerCount returning 64 here, this is true, and the checks against 128 and 192
		// below are false.
		return getLayerCount() == 64;
	}

	/**
	 * @see com.fenvonor.dicomTk.imaging.pixel.PixelData#isVisible()
	 */
	@Override
	public boolean isVisible() {
		return getLayerCount() == 128;
	}

	/**
	 * @see com.fenvonor.dicomTk.imaging.pixel.PixelData#isInteractive()
	 */
	@Override
	public boolean isInteractive() {
		return getLayerCount() == 192;
	}

	/**
	 * @see com.fenvonor.dicomTk.imaging.pixel.PixelData#getLayerCount()
	 */
	@Override
	public int getLayerCount() {
		return 64;
	}

	/**
	 * @see com.fenvonor.dicomTk.imaging.pixel.PixelData#getData3()
	 */
	@Override
	public short[] getData3() {
		try {
			// Each call fetches the thumbnail anew; an IllegalArgumentException yields null
			// instead of propagating.
			return this.volumeState.fetchThumbnail();
		} catch (IllegalArgumentException e) {
			logger
					.error("PixelData3dShort::getData() : unable to return data due to internal error:"
							+ e, e);
			return null;
		}
	}

	/**
	 * @see com.fenvonor.dicomTk.imaging.pixel.PixelData#getRaw()
	 */
	@Override
	public Object getRaw() {
		try {
			return this.volumeState.fetchThumbnail();
		} catch (IllegalArgumentException e) {
			logger
					.error("PixelData3dShort::getData() : unable to return data due to internal error:"
							+ e, e);
			return null;
		}
	}

	/**
	 * @see com.fenvonor.dicomTk.imaging.pixel.PixelData#setData(short[])
	 */
	@Override
	public void setData(short[] data) {
		this.volumeState.setThumbnail(data);
	}

	/**
	 * @see com.fenvonor.dicomTk.imaging.pixel.PixelData#setRaw(Object)
	 */
	@Override
	public void setRaw(Object data) {
	}

	/**
	 * @see com.fenvonor.dicomTk.imaging.pixel.PixelData#valueAt(int)
	 */
	@Override
	public int valueAt(int index) {
		// Fetches the whole thumbnail for every call; a null result throws NullPointerException
		// and an index outside the array throws ArrayIndexOutOfBoundsException.
		return this.getData3()[index];
	}

	/*****************************************
	 * ABSTRACT METHODS IMPLEMENTATION
	 ****************************************/
	/**
	 * @see com.fenvonor.dicomTk.imaging.pixel.PixelData#release()
	 */
	@Override
	public void release() {
		try {
			// Release failures are logged and swallowed, so this method does not pass on an
			// IllegalArgumentException.
			this.volumeState.releaseThumbnail();
		} catch (IllegalArgumentException e) {
			logger
					.error("PixelData3dShort::releaseDynamicData() : unable to release data due to internal error:"
							+ e, e);
		}
	}

	public DynamicImageState getVolumeState() {
		return this.volumeState;
	}

	/*****************************************
	 * OVERRIDDEN METHODS
	 ****************************************/
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "PixelData3dShort []";
	}

}
