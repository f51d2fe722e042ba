/*
 * Presents a DynamicImageState as the single-frame short pixel data of a 3D view, so every pixel
 * read or write goes through the state's thumbnail; super(null) leaves the inherited data unset.
 * Reads use loadThumbnail, writes use setThumbnail, and release uses discardThumbnail, with
 * failures logged. The mode is fixed at 64, so of the three state checks only isReady returns
 * true, and setData ignores its argument.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class PixelData3dShort extends ShortSingleFramePixelData implements MprRenderState {
    private static Logger logger = LoggerFactory.getInstance("jx.vb.viewer3d");
	/**
	 * Taken from the constructor's raw DynamicImageState parameter and used as the short[] state
	 * for every pixel access and for getSettings.
	 */
	private final DynamicImageState<short[]> data4;

    // CONSTRUCTION
	// ------------------------------------------------------------------------

    /**
     * Creates an instance of PixelData3dShort.
     */
	public PixelData3dShort(DynamicImageState  i_settings) {
		super(null);
		data4 = i_settings;
	}

	@Override
	public boolean isLoaded() {
		return true;
	}

	@Override
	public int getMode() {
		return 64;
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
    public short[] getShortData() {
    	try {
    		// Any RuntimeException from loadThumbnail is logged and becomes a null return, which
    		// hasData then reports as false.
    		return data4.loadThumbnail();    		
    	} catch (RuntimeException e) {
    	    logger.error("PixelData3dShort::getData() : unable to return data due to internal error:" + e, e);
    	}
        return null;
    }

    @Override
    public short[] getData3() {
    	return getShortData();
    }


    @Override
    public void setShortData(short[] i_sa) {
    	data4.setThumbnail(i_sa);
     }

	/**
	 * Does nothing.
	 */
	@Override
	public void setData(Object o) {
	}

    @Override
    public int getValue(int i_iIndex) {
		// Loads the array again through getShortData on each call, and the short at the index is
		// widened to int.
		return getShortData()[i_iIndex];
    }

    @Override
    public void release() {
		try {
			// Only IllegalArgumentException is caught and logged; any other exception from
			// discardThumbnail reaches the caller.
			data4.discardThumbnail();
		} catch (IllegalArgumentException e) {
		    logger.error("PixelData3dShort::releaseDynamicData() : unable to release data due to internal error:" + e, e);
        }
	}

	/**
	 * Gets the settings for the volume to calculate the data from
	 * @return the settings for the volume to calculate the data from
	 */
	@Override
	public DynamicImageState getSettings() {
		return data4;
	}

	@Override
	public String toString() {
		return "PixelData3dShort []";
	}

	@Override
	public boolean hasData() {
		return getShortData() != null;
	}

}
