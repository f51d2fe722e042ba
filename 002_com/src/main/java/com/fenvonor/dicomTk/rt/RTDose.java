/*
 * Wraps a DICOM RT dose object and turns its stored 16-bit pixel grid into dose values. An
 * instance is built either from an already decoded module or from raw bytes, which are decoded at
 * once through the decoder facade and rejected if invalid. Dose lookups map a world position to
 * one or two grid frames through the grid frame offset vector. They then interpolate bilinearly
 * inside a frame and linearly between frames, scaling by the dose grid scaling.
 * findMaxValuePositions fills the per-frame maximum fields. The max getters return null or 0 until
 * it has run.
 */
package com.fenvonor.dicomTk.rt;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.memory.DataRequestInformation;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.dicomTk.model.ImageCollection;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Frames of the dose grid are stored one after another in a single short pixel array. Each frame's
 * z position is the image position z plus that frame's entry in the grid frame offset vector.
 */
public class RTDose extends DicomObject {
	private static Logger logger = LoggerFactory.getInstance("RT");

	/**
	 * Selectors for the type argument of getMaxPosition and getGlobalMaxPosition; any other value
	 * makes them return null.
	 */
	public static final int WORLD = 0;
	public static final int IMAGE = 1;
	
	/**
	 * Codec settings shared by every instance, set once when the class loads and used by the byte
	 * constructor and by decode.
	 */
	static CodecInformation codec = new CodecInformation();
	static {
		codec.setHandlePixelData (true);
		codec.setCalculateOverlay6000InImage (true);
		codec.setHandeViewerFrames (true);
	}
	
	/**
	 * Set by the first constructor or by decode; returned by getDicomInformation and added by
	 * getImages when not null.
	 */
	DicomInformation dicomInformation = null;

	/**
	 * Cache for getFirstReferencedRTPlanSOPInstanceUIDs; while null or empty, each call looks the
	 * reference up again.
	 */
	private String firstReferencedRTPlanSOPInstanceUIDs;

	/**
	 * Index of the frame with the highest maximum; starts at 0 and is only changed by
	 * findMaxValuePositions.
	 */
	private int globalMaxIndex = 0;
	
	/**
	 * Per frame {x, y, z} world position of the first pixel that reaches the frame maximum.
	 */
	private double[][] maxPositionsWorld;

	/**
	 * Per frame {column, row} of the same pixel as maxPositionsWorld.
	 */
	private double[][] maxPositionsImage;

	/**
	 * Per frame maximum stored value times the dose grid scaling.
	 */
	private double[] maxGyValues;

	
	/**
	 * Runs no decoding; the caller supplies the information that the byte constructor would
	 * otherwise obtain from the decoder.
	 */
	public RTDose (DicomModule dicomModule,DicomInformation dicomInformation) {
		super (dicomModule);
		this.dicomInformation = dicomInformation;
	}

	public RTDose (byte[] bytes) throws CommonDicomException {
		super (bytes,null,codec);
		
		// Must follow the super call, since the decoder reads this object's parsed elements.
		decode ();
	}

	private void decode () throws CommonDicomException {
		PtolemaeusDecoderFacade pdf = null;
		
		DataRequestInformation dataRequestInformation = new DataRequestInformation ();
		// Only the DicomInformation is taken from the facade, so image creation and ECG rendering
		// are switched off.
		dataRequestInformation.setCreateImageFromObject (false);
		dataRequestInformation.setEcgRenderImage (false);
		pdf = new PtolemaeusDecoderFacade (this,codec,dataRequestInformation);
		// Throwing here means a byte-built instance always holds decoder information.
		if (!pdf.isValidDicomObject() || pdf.isUnviewableData()) {
			logger.warn ("object is not valid");
			
			throw new CommonDicomException ();
		}
		
		dicomInformation = pdf.getDicomInformation();
	}

	/**
	 * Result keys are read as String UIDs by the next method.
	 */
	public Hashtable getReferencedRTPlanSOPInstanceUIDs () throws Exception {
		return RTUtils.getReferencedSOPInstanceUIDs (this);
	}
	
	public String getFirstReferencedRTPlanSOPInstanceUIDs () {
		// A cached, non-empty UID is returned without another lookup; failures below return null
		// and leave the cache empty.
		if (firstReferencedRTPlanSOPInstanceUIDs != null && !firstReferencedRTPlanSOPInstanceUIDs.equals ("")) {
			return firstReferencedRTPlanSOPInstanceUIDs;
		}
		
		Hashtable refRTPlan;
		try {
			refRTPlan = getReferencedRTPlanSOPInstanceUIDs ();
		} catch (Exception e) {
			logger.warn ("Error while getting referenced RTPlan " + e);
			
			return null;
		}
		
		if (refRTPlan.isEmpty()) {
			logger.warn ("no RTPlan reference in RTDose object");
			
			return null;
		}
		
		// Several references are only logged; one of them is still returned.
		if (refRTPlan.size() > 1) {
			logger.warn ("more than one RTPlan reference in RTDose object");
		}
		
		// Hashtable key enumeration has no defined order, so with several references the UID
		// picked is not tied to insertion order.
		Enumeration e = refRTPlan.keys();
		String refRTPlanSOPInstanceUID = (String) e.nextElement();
		if (logger.debugIsEnabled()) logger.debug ("referenced RTPlan: " + refRTPlanSOPInstanceUID);
		
		firstReferencedRTPlanSOPInstanceUIDs = refRTPlanSOPInstanceUID;
		
		return firstReferencedRTPlanSOPInstanceUIDs;
	}
	
	/**
	 * Counts frames in the image module; getFrameCount instead counts offset vector entries, and
	 * the two differ for split objects.
	 */
	public int getNumberOfFrames () {
		return getImageModule().getNumberOfFrames();
	}

	/**
	 * returns true, if this RTDose dicom object is split that means each grid 
	 * frame represents a dicom object holding only one grid frame
	 */
	public boolean isSplit () {
		double[] offsetVector = getGridFrameOffsetVector();
		if (offsetVector == null) {
			logger.warn ("Error getting grid frame offset vector.");
			return false;
		}
		
		// Example: an image with 1 frame and an offset vector of 40 entries is split; a null
		// vector or a single entry is not.
		return getNumberOfFrames() == 1 && offsetVector.length > 1;
	}
	
	/**
	 * returns the splitFrameNumber (ie. 0,1,2,...) if this object is split otherwise 0
	 */
	public int getSplitFrameNumber () {
		if (isSplit()) {
			// The image number modulo 1000 serves as index into the offset vector; image number
			// 2005 gives 5.
			return getImageModule().getImageNumber () % 1000;
		}
		
		return 0;
	}
	
	/**
	 * Expects {x, y, z}. Every failure returns 0, so a 0 result cannot be told apart from zero
	 * dose.
	 */
	public double getDoseValue (double[] lookupPosition) {
		if (logger.debugIsEnabled()) logger.debug ("getDoseValue()");
		
		if (lookupPosition == null) {
			if (logger.debugIsEnabled()) logger.debug ("dose position is null.");
			
			return 0;
		}
		
		if (lookupPosition.length != 3) {
			if (logger.debugIsEnabled()) logger.debug ("dose position is not 3-dimensional.");
			
			return 0;
		}
		
		// Out-of-range z yields {-1, 0} or {last, -1}. The -1 then makes the three-argument lookup
		// throw, which is caught below and returns 0.
		int[] frameNo = getGridFrameIndex (lookupPosition[2]);
		if (frameNo == null) {
			if (logger.debugIsEnabled()) logger.debug ("could not get gridFrameIndex to z position: " + lookupPosition[2]);
			
			return 0;
		}
		
		if (logger.debugIsEnabled()) logger.debug ("getGridFrameIndex(" + lookupPosition[2] + ") = " + frameNo[0] + (frameNo.length > 1 ? ", " + frameNo[1] : ""));
		
		double d1;
		try {
			d1 = getDoseValue(lookupPosition[0], lookupPosition[1], frameNo[0]);
		} catch (Exception e) {
			logger.warn ("could not get dose value for frameIndex " + frameNo[0],e);
			
			return 0;
		}
		
		// Two indexes mean z lies between frames. Example: image z 10, offsets 0 and 3, z 11 gives
		// deltaX 1 and deltaXInverse 2, so the result is (2*d1 + d2) / 3.
		if (frameNo.length == 2 ) {
			double d2;
			try {
				d2 = getDoseValue(lookupPosition[0], lookupPosition[1], frameNo[1]);
			} catch (Exception e) {
				logger.warn ("could not get dose value for frameIndex " + frameNo[1],e);
				
				return 0;
			}
			
			double[] gridFrameOffsetVector = getGridFrameOffsetVector();
			if (gridFrameOffsetVector == null) {
				logger.warn ("Error getting grid frame offset vector.");
				
				return 0;
			}
			double dipz = getImagePlaneModule().getImagePositionZ().doubleValue();
			double pxFloor = dipz + gridFrameOffsetVector[frameNo[0]];
			double pxCeil = dipz + gridFrameOffsetVector[frameNo[1]];
			// Kept signed: for decreasing offsets, deltaX, deltaXInverse and this distance are all
			// negative. The signs cancel, and the two weights still sum to one.
			double schichtabstand = gridFrameOffsetVector[frameNo[1]] - gridFrameOffsetVector[frameNo[0]];
			if (schichtabstand == 0) {
				logger.warn ("Error getting slice distance. Distance is 0.");
				
				return 0;
			}
			
			double deltaX = (lookupPosition[2] - pxFloor);
			double deltaXInverse = (pxCeil - lookupPosition[2]);
			double linearInterpolationValue = (deltaXInverse * d1 + deltaX * d2) / schichtabstand;
			d1 = linearInterpolationValue;
		}		
		
		return d1;
	}
	
	/**
	 * Converts world x, y to fractional pixel coordinates in the given frame, blends the four
	 * surrounding pixels and scales the blend. Bad frame index, size, zero spacing or a position
	 * off the grid throws; a missing image module returns 0.
	 */
	private double getDoseValue (double lookupPositionX,double lookupPositionY,int frameIndex) throws Exception {
		if (logger.debugIsEnabled()) logger.debug ("getDoseValue(pos x, pos y, frameIndex)");
		
		// Checks against the offset vector entry count, not the pixel array length.
		if (frameIndex < 0 || frameIndex >= getFrameCount()) {
			throw new Exception ("frameIndex out of range");
		}
	
		ImageModule imageModule = getImageModule();
		if (imageModule == null) {
			if (logger.debugIsEnabled()) logger.debug ("image module is null.");
			
			return 0;
		}
		
		int doseImageWidth;
		int doseImageHeight;
		try {
			doseImageWidth = imageModule.getColumnsAsInt();
			doseImageHeight = imageModule.getRowsAsInt ();
		} catch (InvalidDataException e) {
			throw new Exception ("get image width, height failed. ",e);
		}
		int frameSize = doseImageWidth * doseImageHeight;
		
		double dosePixelSpacingX = imageModule.getPixelSpacingX ();
		double dosePixelSpacingY = imageModule.getPixelSpacingY ();
		
		if (dosePixelSpacingX == 0 || dosePixelSpacingY == 0) {
			throw new Exception ("pixel spacing is 0.");
		}
		
		double doseImagePositionX = getImagePlaneModule().getImagePositionX().doubleValue();
		double doseImagePositionY = getImagePlaneModule().getImagePositionY().doubleValue();
		
		// Start of the frame inside the pixel array; frame i begins at i * width * height.
		int skipSize = frameIndex*frameSize;
		short[] pixel;				
		try {
			pixel = imageModule.getPixelDataShort();
		} catch (InvalidDataException e) {
			throw new Exception ("getPixelDataShort() failed. " + e);
		}
		
		double vx = lookupPositionX - doseImagePositionX;
		double vy = lookupPositionY - doseImagePositionY;
		// Example: image position x 100, spacing 2.5 and lookup x 105 give px 2.0.
		double px = vx / dosePixelSpacingX;
		double py = vy / dosePixelSpacingY;
		// Valid range is [0, width); px 49.6 on a 50-column grid passes, and its ceiling 50 is
		// clamped to 49 below.
		if (px < 0 || px >= doseImageWidth || py < 0 || py >= doseImageHeight) {
			throw new Exception ("position out of range.");
		}
		if (logger.debugIsEnabled()) logger.debug ("dose lookup position in pixel: (" + px + ", " + py + ")");
		
		// For an integral px, floor and ceil are equal and deltaX is 0, so only one column
		// contributes.
		int pxFloor = (int) Math.floor (px);
		int pxCeil = Math.min ((int) Math.ceil (px), doseImageWidth - 1);
		int pyFloor = (int) Math.floor (py);
		int pyCeil = Math.min ((int) Math.ceil (py), doseImageHeight - 1);
		double deltaX = px - pxFloor;
		double deltaY = py - pyFloor;
		double deltaXInverse = 1 - deltaX;
		double deltaYInverse = 1 - deltaY;
		// Masking reads the stored shorts as unsigned values 0..65535.
		int ulGrayValue = pixel[skipSize + pyFloor*doseImageWidth + pxFloor] & 0xffff;
		int urGrayValue = pixel[skipSize + pyFloor*doseImageWidth + pxCeil] & 0xffff;
		int llGrayValue = pixel[skipSize + pyCeil*doseImageWidth + pxFloor] & 0xffff;
		int lrGrayValue = pixel[skipSize + pyCeil*doseImageWidth + pxCeil] & 0xffff;
		// Example: deltaX 0.25, deltaY 0.5 and corners 100, 200, 300, 400 give top 125 and bottom
		// 325, so 225.
		double bilinearInterpolationValue = 
			  deltaYInverse 	*  (deltaXInverse* ulGrayValue + deltaX * urGrayValue) 
			+ 	deltaY 			*  (deltaXInverse* llGrayValue + deltaX * lrGrayValue);
		
		// A scaling of 0, returned when the tag cannot be read, makes every dose 0.
		double fgw = bilinearInterpolationValue * getDoseGridScaling();
		
		if (logger.debugIsEnabled()) logger.debug ("Gy value: " + fgw);
		
		return fgw;		
	}

	/**
	 * interpolates a grayscale slice (for RTDose with grid z-dir length > 1 frames) in between two existing
	 * grid frames
	 */
	
	public short[] getInterpolatedDoseSlice (int[] gridFrameIndexes, double ctImagePositionZ) {
		if (gridFrameIndexes == null) {
			return null;
		}
		if (gridFrameIndexes.length != 2) {
			if (logger.debugIsEnabled()) logger.debug ("need two grid frame indexes to interpolate a slice inbetween.");
			
			return null;
		}
		
		double[] gridFrameOffsetVector = getGridFrameOffsetVector();
		if (gridFrameOffsetVector == null) {
			if (logger.debugIsEnabled()) logger.debug ("getGridFrameOffsetVector() returns null.");
			
			return null;
		}
		
		if (gridFrameIndexes[0] < 0 || gridFrameIndexes[0] >= gridFrameOffsetVector.length) {
			if (logger.debugIsEnabled()) logger.debug ("gridFrameIndexes[0] out of bounds.");
			
			return null;
		}
		if (gridFrameIndexes[1] < 0 || gridFrameIndexes[1] >= gridFrameOffsetVector.length) {
			if (logger.debugIsEnabled()) logger.debug ("gridFrameIndexes[1] out of bounds.");
			
			return null;
		}
		
		// Reorders the caller's array in place so index 0 is the lower frame index.
		if (gridFrameIndexes[1] < gridFrameIndexes[0]) {
			int t = gridFrameIndexes[0];
			gridFrameIndexes[0] = gridFrameIndexes[1];
			gridFrameIndexes[1] = t;
		}
		
		double dipz = getImagePlaneModule().getImagePositionZ().doubleValue();
		double pxFloor = dipz + gridFrameOffsetVector[gridFrameIndexes[0]];
		double pxCeil = dipz + gridFrameOffsetVector[gridFrameIndexes[1]];
		// For decreasing offsets the positions are swapped too, so pxFloor is always the lower z
		// before the inclusive bounds test.
		if (gridFrameOffsetVector[gridFrameIndexes[1]] < gridFrameOffsetVector[gridFrameIndexes[0]]) {
			double t = pxFloor;
			pxFloor = pxCeil;
			pxCeil = t;
		}
		if (ctImagePositionZ < pxFloor || pxCeil < ctImagePositionZ) {
			if (logger.debugIsEnabled()) logger.debug ("z position out of bounds.");
			
			return null;
		}
		double schichtabstand = gridFrameOffsetVector[gridFrameIndexes[1]] - gridFrameOffsetVector[gridFrameIndexes[0]];
		if (schichtabstand == 0) {
			logger.warn ("Error getting slice distance. Distance is 0.");
			
			return null;
		}
		// Made positive because after the reordering deltaX and deltaXInverse are both
		// non-negative and sum to this distance.
		if (schichtabstand < 0) {
			schichtabstand = -schichtabstand;
		}
		
		double deltaX = (ctImagePositionZ - pxFloor);
		double deltaXInverse = (pxCeil - ctImagePositionZ);
		int doseImageWidth;
		int doseImageHeight;
		try {
			doseImageWidth = getImageModule().getColumnsAsInt();
			doseImageHeight = getImageModule().getRowsAsInt();
		} catch (InvalidDataException e) {
			if (logger.debugIsEnabled()) logger.debug ("get image width, height failed.");
			
			return null;
		}
		int frameSize = doseImageWidth * doseImageHeight;
		short[] image = new short[frameSize];
		int framePointer0 = gridFrameIndexes[0] * frameSize;
		int framePointer1 = gridFrameIndexes[1] * frameSize;
		// Pair each frame with its ordered position.
		if (gridFrameOffsetVector[gridFrameIndexes[1]] < gridFrameOffsetVector[gridFrameIndexes[0]]) {
			framePointer0 = gridFrameIndexes[1] * frameSize;
			framePointer1 = gridFrameIndexes[0] * frameSize;
		}
		
		short[] pixel;
		try {
			pixel = getImageModule().getPixelDataShort();
		} catch (InvalidDataException e) {
			if (logger.debugIsEnabled()) logger.debug ("getPixelDataShort() failed.");
			
			return null;
		}
		// Example: d1 100, d2 200, deltaX 1, deltaXInverse 2, distance 3 give 133.33, rounded by
		// +0.5 to 133. Values above 32767 wrap negative in the short array but read back correctly
		// through & 0xffff.
		for (int i = 0;i < image.length;i++) {
			double d1 = pixel[framePointer0+i] & 0xffff;
			double d2 = pixel[framePointer1+i] & 0xffff;
			double linearInterpolationValue = (deltaXInverse * d1 + deltaX * d2) / schichtabstand;
			image[i] = (short) (linearInterpolationValue + 0.5);
		}
		
		return image;
	}

	/**
	 * Returns 0 when the offset vector is absent.
	 */
	public int getFrameCount () {
		double[] offsetVector = getGridFrameOffsetVector();
		if (offsetVector == null) {
			logger.warn ("Could not get gridFrameOffsetVector.");
			
			return 0;
		}
		
		return offsetVector.length;
	}
	
	/**
	 * returns a array of gridframeindexes, which define lower and upper bound interval in which the
	 * given image position lies. If the image position equals a value in the gridFrameOffsetVector the
	 * image position equals to the given value in the vector. If the image position does not lie within 
	 * the range defined by the gridFrameOffsetVector, an array {-1, x} or {x, -1} is returned (where x 
	 * is a valid index of the gridFrameOffsetVector). 
	 * @param imagePositionZ
	 * @return an array of at least length 1. If array length is 1, then the given image position equals to
	 *  a value given in the gridFrameOffsetVector. -1, if imagePosition is out of bounds.
	 */
	public int[] getGridFrameIndex (double imagePositionZ) {
		if (logger.debugIsEnabled()) logger.debug ("getGridFrameIndex(" + imagePositionZ + ")");
		
		double[] gridFrameOffsetVector = getGridFrameOffsetVector();
		if (gridFrameOffsetVector == null) {
			if (logger.debugIsEnabled()) logger.debug ("getGridFrameOffsetVector() returns null.");
			
			return null;
		}
		
		// Direction comes from the first two entries only; a single-entry vector counts as not
		// positive.
		boolean positive = gridFrameOffsetVector.length > 1 && gridFrameOffsetVector[1] - gridFrameOffsetVector[0] > 0;

		double doseImagePositionZ = getImagePlaneModule().getImagePositionZ().doubleValue();
		int[] gridFrameNumber = null;
		
		if (!isSplit()) {
			if (logger.debugIsEnabled()) logger.debug ("dose image is multiframe");
			
			// test if image z position is inside the interval defined by the gridFrameOffsetVector
			if (imagePositionZ < Math.min (gridFrameOffsetVector[0] + doseImagePositionZ,gridFrameOffsetVector[gridFrameOffsetVector.length-1] + doseImagePositionZ)) {
				return new int[] {-1,0};
			} else if (imagePositionZ > Math.max (gridFrameOffsetVector[0] + doseImagePositionZ,gridFrameOffsetVector[gridFrameOffsetVector.length-1] + doseImagePositionZ)) {
				return new int[] {gridFrameOffsetVector.length-1,-1};
			}
			
			// Matching uses exact double equality. Null is returned when no entry equals z and no
			// adjacent pair strictly brackets it.
			for (int ii = 0;ii < gridFrameOffsetVector.length;ii++) {
				if (gridFrameOffsetVector[ii] + doseImagePositionZ == imagePositionZ) {
					gridFrameNumber = new int[] {ii};
					break;
				}
				if (ii < gridFrameOffsetVector.length - 1) {
					if (positive) {
						if (gridFrameOffsetVector[ii] + doseImagePositionZ < imagePositionZ && imagePositionZ < gridFrameOffsetVector[ii+1] + doseImagePositionZ) {
							gridFrameNumber = new int[] {ii,ii+1};
							break;
						}
					} else {
						if (gridFrameOffsetVector[ii] + doseImagePositionZ > imagePositionZ && imagePositionZ > gridFrameOffsetVector[ii+1] + doseImagePositionZ) {
							gridFrameNumber = new int[] {ii, ii+1};
							break;
						}						
					}
				}
			}
		} else {
			if (logger.debugIsEnabled()) logger.debug ("dose image is splitted");
			
			int splitFrameNumber = getSplitFrameNumber();
			// A split object holds its single frame at pixel index 0, so a match returns {0}. The
			// offset entry is still looked up by split frame number, and a mismatch leaves the
			// result null.
			if (gridFrameOffsetVector[splitFrameNumber] + doseImagePositionZ == imagePositionZ) {
				gridFrameNumber = new int[] {0};
			}
		}
		
		if (logger.debugIsEnabled() && gridFrameNumber != null) logger.debug ("doseFrameNumber(s): " + gridFrameNumber[0] + (gridFrameNumber.length > 1 ? ", " + gridFrameNumber[1] : ""));
		
		return gridFrameNumber;
	}
	
	/**
	 * Builds a new array from the DS element, one entry per value; null if the tag is absent or
	 * any value cannot be read.
	 */
	public final double[] getGridFrameOffsetVector () {
		if (!existsDicomElement (DicomTagNames.TAG_gridFrameOffsetVector)) {
			 return null;
		}
		ValueRepDS gridFrameOffsetVector = (ValueRepDS) getDicomElement (DicomTagNames.TAG_gridFrameOffsetVector);
		if (gridFrameOffsetVector == null) {
			return null;
		}
		
		double[] vector = new double[gridFrameOffsetVector.getValueMultiplication()];
		try {
			for (int i = 0;i < vector.length;i++) {
				vector[i] = gridFrameOffsetVector.getValueAsDouble(i);
			}
			
			return vector;
		} catch (NoValidValueIndexException e) {
			logger.warn ("Error getting the RTDose grid frame offset vector " + e);
			
			return null;
		}
	}
	
	/**
	 * Returns 0.0 when the value cannot be read.
	 */
	public double getDoseGridScaling () {
		try {
			return getDicomElement (DicomTagNames.TAG_doseGridScaling).getValueAsDouble();
		} catch (NoValidValueIndexException e) {
			logger.warn ("Error while getting dose grid scaling ",e);
			
			return 0.0D;
		}
	}

	/**
	 * 
	 * @param percent percentages (as Float) of the reference dose
	 * @param referenceGyValue100p the dose value for 100% (in Gy)
	 * @return the gray level value for each percentage
	 */
	public int[] getGrayLevelValues (ArrayList percent,double referenceGyValue100p) {
		if (percent == null) {
			return null;
		}
		double doseGridScaling = getDoseGridScaling ();

		int[] grayValues = new int[percent.size()];
		// Turns the reference into dose per percent. Example: 60 Gy, 95 percent and scaling 0.001
		// give 0.6 * 95 / 0.001 = 57000.
		referenceGyValue100p /= 100F;
		int j = 0;
		for (Iterator it = percent.iterator();it.hasNext();j++) {
			// Each element must be a Float or the cast throws. The int cast truncates toward zero,
			// and a scaling of 0 yields Integer.MAX_VALUE or 0.
			grayValues[j] = (int) (referenceGyValue100p * ((Float) it.next()).floatValue() / doseGridScaling);
		}
		
		return grayValues;
	}

	public DicomInformation getDicomInformation () {
		return dicomInformation;
	}

	/**
	 * Scans every frame for its largest unsigned value and records where it first occurs. Returns
	 * early, leaving the fields unchanged, if size, pixels, spacing or offsets cannot be read.
	 */
	public void findMaxValuePositions() {
		ImageModule imageModule = getImageModule();
		if (imageModule == null) {
			if (logger.debugIsEnabled()) logger.debug ("image module is null.");
			
			return;
		}
		
		int doseImageWidth;
		int doseImageHeight;
		int frameSize;
		try {
			doseImageWidth = imageModule.getColumnsAsInt();
			doseImageHeight = imageModule.getRowsAsInt ();
			frameSize = doseImageWidth * doseImageHeight;
		} catch (InvalidDataException e) {
			if (logger.debugIsEnabled()) logger.debug ("Could not get image width/height.");
			
			return;
		}
		
		short[] pixel;				
		try {
			pixel = imageModule.getPixelDataShort();
		} catch (InvalidDataException e) {
			if (logger.debugIsEnabled()) logger.debug ("getPixelDataShort() failed.");
			
			return;
		}

		double dosePixelSpacingX = imageModule.getPixelSpacingX ();
		double dosePixelSpacingY = imageModule.getPixelSpacingY ();
		
		if (dosePixelSpacingX == 0 || dosePixelSpacingY == 0) {
			if (logger.debugIsEnabled()) logger.debug ("pixel spacing is 0.");
			
			return;
		}
		
		double doseImagePositionX =  this.getImagePlaneModule().getImagePositionX().doubleValue();
		double doseImagePositionY =  this.getImagePlaneModule().getImagePositionY().doubleValue();

		double doseImagePositionZ = getImagePlaneModule().getImagePositionZ().doubleValue();
		double[] gridFrameOffsetVector = getGridFrameOffsetVector();
		if (gridFrameOffsetVector == null) {
			if (logger.debugIsEnabled()) logger.debug ("getGridFrameOffsetVector() returns null.");
			
			return;
		}
		
		int splitFrameNumber = getSplitFrameNumber ();
		// A split object scans its one frame and takes its z from the offset entry at the split
		// frame number.
		int frameCount = isSplit () ? 1 : getFrameCount ();
		maxPositionsWorld = new double[frameCount][3]; 
		maxPositionsImage = new double[frameCount][2];
		// Maxima start at 0, so an all-zero frame keeps positions {0, 0} and {0, 0, 0}.
		int[] maxValues = new int[frameCount];
		int doseValue;
		for (int i = 0;i < frameCount;i++) {
			int x = 0;
			int y = 0;
			for (int j = 0;j < frameSize;j++) {
				doseValue = (pixel[j + i*frameSize] & 0xffff);
				// The strict comparison keeps the first pixel in row order that reaches the
				// maximum.
				if (doseValue > maxValues[i]) {
					maxValues[i] = doseValue;
					
					// The strict comparison keeps the earlier frame when two frames share the same
					// maximum.
					if (maxValues[i] > maxValues[globalMaxIndex]) {
						globalMaxIndex = i;
					}
					
					// Example: width 50 and j 123 give column 23, row 2.
					x = j % doseImageWidth;
					y = j / doseImageWidth;
								
					maxPositionsImage[i][0] = x;
					maxPositionsImage[i][1] = y;
					
					// Origin plus pixel index times spacing; no orientation is applied.
					maxPositionsWorld[i][0] =  doseImagePositionX + x * dosePixelSpacingX;
					maxPositionsWorld[i][1] =  doseImagePositionY + y * dosePixelSpacingY;
					maxPositionsWorld[i][2] =  doseImagePositionZ + gridFrameOffsetVector[i + splitFrameNumber];
				}
			}
		}
		
		maxGyValues = new double[frameCount];
		for (int i = 0;i < frameCount;i++) {
			maxGyValues[i] = (double) maxValues[i] * getDoseGridScaling();
		}
	}

	/**
	 * Returns copies, so callers cannot change the stored positions. Null before
	 * findMaxValuePositions, for a bad index or for an unknown type.
	 */
	public double[] getMaxPosition (int index, int type) {
		if (maxPositionsWorld == null || maxPositionsImage == null) {
			return null;
		}
		
		if (index < 0 || index >= maxPositionsWorld.length) {
			return null;
		}
		
		if (type == WORLD) {
			double[] worldPosition = new double[3];
			
			worldPosition[0] =  maxPositionsWorld[index][0];
			worldPosition[1] =  maxPositionsWorld[index][1];
			worldPosition[2] =  maxPositionsWorld[index][2];
			
			return worldPosition;
		}
		
		if (type == IMAGE) {
			double[] imagePosition = new double[2];
			
			imagePosition[0] =  maxPositionsImage[index][0];
			imagePosition[1] =  maxPositionsImage[index][1];
			
			return imagePosition;
		}
		
		return null;
	}
	
	/**
	 * Null until findMaxValuePositions has filled the arrays.
	 */
	public double[] getGlobalMaxPosition (int type) {
		double[] position = getMaxPosition (globalMaxIndex, type);
		
		return position;
	}

	/**
	 * Returns 0.0 before findMaxValuePositions or for an index outside the scanned frames.
	 */
	public double getMaxGyValue (int index) {
		if (maxGyValues == null) {
			return 0.0;
		}
		
		if (index < 0 || index >= maxGyValues.length) {
			return 0.0;
		}
		
		return maxGyValues[index];
	}

	public double getGlobalMaxGyValue () {
		return getMaxGyValue(globalMaxIndex);
	}

	public int getGlobalMaxIndex() {
		return globalMaxIndex;
	}

	/**
	 * Returns the point only when the element holds exactly three values; otherwise null.
	 */
	public double[] getNormalizationPoint() {
		if (!existsDicomElement (DicomTagNames.TAG_normalizationPoint)) {
			return null;
		}
		
		ValueRepDS normalizationPoint = (ValueRepDS) getDicomElement(DicomTagNames.TAG_normalizationPoint);
		if (normalizationPoint == null) {
			return null;
		}
		
		int vm = normalizationPoint.getValueMultiplication();
		if (vm != 3) {
			return null;
		}
		
		double point[] = new double[3];
		try {
			for (int i = 0;i < point.length;i++) {
				point[i] = normalizationPoint.getValueAsDouble(i);
			}
		} catch (NoValidValueIndexException e) {
			logger.warn ("could not get normalization point values of RTDose object. " + e);
			
			return null;
		}
		
		return point;
	}

	/**
	 * The viewer images of this dose: the one (multi-frame) image of its DICOM information, none
	 * when it has none.
	 */
	public ImageCollection getImages () {
		// A new collection is built on each call, holding at most the one information object.
		ImageCollection images = new ImageCollection ();
		if (dicomInformation != null) {
			images.addImageNoSort (dicomInformation);
		}
		return images;
	}
}
