/*
 * Implements MemoryManager with no-op behaviour: reset, series loading, state updates and closing
 * do nothing, and image loading and lookups return null. Only setReducedMemoryState acts, and it
 * returns true in every case; for undecoded private pixel data it swaps in a zero-filled buffer
 * via recreated1, then resets the frame-decoded state.
 */
package com.fenvonor.dicomTk.memory;

import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.util.Map;

public class EmptyMemoryManager implements MemoryManager {

	@Override
	public void reset() {
		
	}

	@Override
	public MemoryManagerImageContainer loadImage(DicomInformation dinfo, boolean suppressDicomRed,
			boolean dontUpdateSendOrder) throws Exception {
		return null;
	}

	@Override
	public boolean setReducedMemoryState(PixelDataState dpss, PixelData dpd, DicomImagePixelStatus dips,
			DicomInformation dinfo) throws Exception {

		// Only undecoded private pixel data is replaced; otherwise the pixel objects stay as they
		// are.
		if (dinfo.hasPrivateUndecodedPixelData()) {
			recreated1(dpss, dpd);
			dpss.resetFrameDecoded();
		}

		return true;
	}
	
	
	/**
	 * Replaces the pixel data with an empty buffer sized to the image.
	 */
	public static boolean recreated1 ( PixelDataState dpss, PixelData dpd) {
		 
		try {
			// Element count, not bytes: a 512 by 256 image gives 131072 entries for byte, short or
			// int arrays alike.
			int size = dpss.getImageHeight() * dpss.getImageWidth();
			if (dpd instanceof PixelDataByte) {
				byte[] b = new byte[size];
				dpd.setPixelData(b);
				return true;
			}
			else if (dpd instanceof PixelDataShort) {
				short[] c = new short[size];
				dpd.setPixelData(c);
				return true;
			} else if (dpd instanceof PixelDataInt) {
				int[] c = new int[size];
				dpd.setPixelData(c);
				return true;
			} else {
				// Other PixelData subtypes are left untouched and reported as false, as is any
				// exception caught below.
				return false;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		
		return false;
	}

	@Override
	public void loadSeries(Map<String, String> seriesJiveServerMap) {
	}

	@Override
	public void updateRequestCompressedImagesState() {
		
	}

	@Override
	public String getLastRequestID() {
		return null;
	}

	@Override
	public void closeConnection() {

	}

	@Override
	public VisusVersionString getLoginServerVersion() {
		return null;
	}

}
