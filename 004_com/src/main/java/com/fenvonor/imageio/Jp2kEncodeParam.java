package com.fenvonor.imageio;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * This is a data container class that holds all relevant information and parameters for the
 * JP2K-encoding process.
 */
public class Jp2kEncodeParam implements ImageEncodeParam {

	/** 
	 * zero is default
	 */
	public int tileWidth = 0;
	
	/** 
	 * zero is default
	 */
	public int tileHeight = 0;
	
	/** 
	 * zero is default
	 */
	public int numLevels = 0;
	
	/** 
	 * zero is default
	 */
	public int progressionOrder = 0;
	
	/**
	 * zero is default
	 */
	public int codeBlockSize = 0;
	
	/**
	 * default is true
	 */
	public boolean lossy = true;
	
	/**
	 * default is (1/12)
	 */
	public double rate = 0.08333333333333333d;
	
	/**
	 * input data
	 */
	public DicomImage dicomObject;
}
