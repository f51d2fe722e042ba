package com.fenvonor.dicomTk.memory;

import com.fenvonor.dicomTk.imaging.geometry.ByteSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.io.InputStream;
import java.util.Map;

public class DefaultMemoryHandler implements MemoryHandler{

	/** ID of the last load request taken on; this handler takes none, so it stays null. */
	private String lastRequestId = null;
	
	
	/**
	 * Allocates one frame of width*height elements of the type matching the pixel data class, e.g.
	 * 512x512 gives 262144 elements. Returns false for any other PixelData type or when an
	 * Exception is raised. OutOfMemoryError is an Error and is not caught here.
	 */
	public static boolean allocatePixelBuffer(PixelDataState pds, PixelData data) {
	    try
	    {

	        int bufferlength = pds.getWidth()*pds.getHeight();
	        if (data instanceof ByteSingleFramePixelData){
	            data.setData(new byte[bufferlength]);
	            return true;
	        }
	        else if (data instanceof ShortSingleFramePixelData){
	            data.setData(new short[bufferlength]);
	            return true;
	        }
	        else if (data instanceof IntSingleFramePixelData){
	            data.setData(new int[bufferlength]);
	            return true;
	        }
	    }catch (Exception e) {
	       e.printStackTrace();
	    }

	    return false;

	}

	
	@Override
	public boolean prepareImage(PixelDataState pds, PixelData data, ImageFrame frame, DicomImage image) throws Exception {
        boolean result = false;

       try
       {

           // Only fresh images get a new buffer and cleared loaded-frame state. Others keep
           // theirs, and the method still returns true.
           if (image.isFresh()) {
            allocatePixelBuffer(pds,data); //single-frame handling
            pds.resetLoadedFrames();
            }
           result = true;
       }
       catch (Exception e){
           throw wrapException(e);
       }
        return result;
   }
	private static Exception wrapException(Exception e) {
		// Returns the exception unchanged, so the caller rethrows the original.
		return e;
	}
	
	@Override
	public void reset() {
		
	}
	@Override
	public MemoryImageContainer requestContainer(DicomImage di, boolean useWindow, boolean useCustomWindow) throws Exception {
		// This handler supplies no containers. Callers always get null.
		return null;
	}
	@Override
	public void configure(Map<String, String> params) {
		
	}
	@Override
	public VisusVersionString getVersion() {
		return null;
	}
	@Override
	public void shutdown() {
		
	}
	@Override
	public String getName() {
		return null;
	}
	@Override
	public void initialize() {
		
	}

	@Override
	public String getLastRequestId() {
		return lastRequestId;
	}
	@Override
	public boolean loadImage(DicomImage.DataSetReader reader, InputStream dataSet, String key, DicomImage image) throws Exception {
		// This handler keeps no image store (see requestContainer), so it loads nothing itself; the
		// pixel data is read from the image's data set when the image is shown.
		return false;
	}

	@Override
	public void preload(Map<String, Object> images) {
		// This handler keeps no containers (see requestContainer), so there is nothing to load
		// ahead; the pixel data is read when an image is shown.
	}

}
