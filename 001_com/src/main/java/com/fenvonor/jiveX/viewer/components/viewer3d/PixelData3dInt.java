/*
 * Presents a DynamicImageState<int[]> as the single-frame int pixel data of a 3D view, so every
 * pixel read or write goes through the state's thumbnail instead of an array held here;
 * super(null) leaves the inherited data unset. Reads use loadThumbnail, writes use setThumbnail,
 * and release uses discardThumbnail, with failures logged. The mode is fixed at 192, so of the
 * three state checks only isActive returns true.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class PixelData3dInt extends IntSingleFramePixelData implements MprRenderState {
    private static Logger logger = LoggerFactory.getInstance("jx.vb.viewer3d");
	/**
	 * The state behind all pixel access; set once in the constructor and handed out by
	 * getSettings.
	 */
	private final DynamicImageState<int[]> data3;
	
    // CONSTRUCTION
	// ------------------------------------------------------------------------

    /**
     * Creates an instance of PixelData3dInt.
     */
	public PixelData3dInt(DynamicImageState<int[]> i_settings) {
		super(null);
		data3 = i_settings;
	}

	@Override
	public boolean isLoaded() {
		return true;
	}

	@Override
	public int getMode() {
		return 192;
	}
	
	@Override
	public boolean isReady() {
		return getMode() == 64;
	}

	@Override
	public boolean isLocked() {
		return getMode() == 128;
	}

	@Override
	public boolean isActive() {
		return getMode() == 192;
	}

    @Override
    public int[] getIntData() {
    	// Any RuntimeException from loadThumbnail is logged and becomes a null return, which
    	// hasData then reports as false.
    	try {
    		return data3.loadThumbnail();    		
    	} catch (RuntimeException e) {
    	    logger.error("PixelData3dInt::getData() : unable to return data due to internal error:" + e, e);
    	}
        return null;
    }

    @Override
    public int[] getData3() {
    	return getIntData();
    }


    @Override
    public void setIntData(int[] i_ia) {
    	data3.setThumbnail(i_ia);
     }

	@Override
	public void setData(Object o) {
		throw new UnsupportedOperationException("Unsupported for 3D Pixeldata");
	}

    @Override
    public int getValue(int i_iIndex) {
		// Loads the array again through getIntData on each call, then indexes it.
		return getIntData()[i_iIndex];
    }

    @Override
    public void release() {
		try {
			// Only IllegalArgumentException is caught and logged here; any other exception from
			// discardThumbnail reaches the caller.
			data3.discardThumbnail();
		} catch (IllegalArgumentException e) {
		    logger.error("PixelData3dInt::releaseDynamicData() : unable to release data due to internal error:" + e, e);
        }
	}

	/**
	 * Gets the settings for the volume to calculate the data from
	 * @return the settings for the volume to calculate the data from
	 */
	@Override
	public DynamicImageState getSettings() {
		return data3;
	}

	@Override
	public String toString() {
		return "PixelData3dInt []";
	}

	@Override
	public boolean hasData() {
		return getIntData() != null;
	}

}
