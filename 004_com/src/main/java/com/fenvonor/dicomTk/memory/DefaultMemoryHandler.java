/*
 * Acts as the fallback MemoryHandler. Every interface method except prepareImage does nothing or
 * returns null, so callers get no container, description, entry list or version from it.
 * prepareImage is the only path that does work: when the current image reports that it needs pixel
 * data, it allocates a primitive array sized from the state into the PixelData object and then
 * resets the state's frame flags.
 */
package com.fenvonor.dicomTk.memory;

import com.fenvonor.dicomTk.imaging.pixel.BytePixelData;
import com.fenvonor.dicomTk.imaging.pixel.IntPixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.pixel.ShortPixelData;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultMemoryHandler implements MemoryHandler {

	@Override
	public void release() {
		
	}

	@Override
	public MemoryImageContainer loadImage(DicomImage image, boolean mprImage,
			boolean converImageToString) throws Exception {
		return null;
	}

	@Override
	public MemoryImageContainer loadImageRaw(DicomImage image,
			boolean mprImage, boolean converImageToString) throws Exception {
		return null;
	}

	@Override
	public void reportSettings(Map<String, String> settings) {
		
	}

	@Override
	public void configure(Map<String, String> settings) {
		
	}

	@Override
	public String describe(DicomImage image) {
		return null;
	}

	@Override
	public List<String> listEntries(ImageCollection image,
			HashMap<String, String> filter, boolean mprImage) {
		return null;
	}

	@Override
	public VisusVersionString getVersion() {
		return null;
	}

	@Override
	public void flush() {
		
	}

	@Override
	public void close() {
		
	}
	
    /**
     * creates Array for Pixel data
     *
     * Currently BytePixelData, IntPixelData and ShortPixelData are supported
     *
     * @param state to get height/width from
     * @param pixels describes the type of the array to be used
     * @return true if an array was created
     */
    public static boolean allocatePixels(
            final PixelDataState state,
            final PixelData pixels)
    {
        try
        {
            // The array has one element per pixel whatever its type, so 512 x 256 gives 131072
            // elements. A negative product makes array creation throw NegativeArraySizeException,
            // and the catch below turns that into false.
            final int size = state.getWidth() * state.getHeight();

            if (pixels instanceof BytePixelData)
            {
                pixels.setRaw(new byte[size]);
                return true;
            }
            
            if (pixels instanceof ShortPixelData)
            {
                pixels.setRaw(new short[size]);
                return true;
            }

            if (pixels instanceof IntPixelData)
            {
                pixels.setRaw(new int[size]);
                return true;
            }
        }
        catch (final Exception ex)
        {
            ex.printStackTrace();
        }
        // Reached for any PixelData that is not one of the three handled subclasses, and after any
        // exception, which is printed rather than rethrown.
        return false;
        }

	@Override
	public boolean prepareImage(PixelDataState state,PixelData pixels,
			com.fenvonor.dicomTk.imaging.lut.DicomImage rawImage, DicomImage current) throws Exception {
		 try
         {
             if (current.needsPixelData())
             {
                 allocatePixels(state, pixels);
                 // Flags are reset only on this branch; when no pixel data is needed the state is
                 // left untouched and true is still returned.
                 state.resetFrameFlags();
             }
         }
         catch (final Exception ex)
         {
             throw wrapException(ex);
         }
		return true;
	}

    private static Exception wrapException(Exception exceptionIn)
    {
        // Hands back the same exception object, so the original type and stack trace propagate.
        return exceptionIn;
    }
}
