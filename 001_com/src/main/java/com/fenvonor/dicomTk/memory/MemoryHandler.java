package com.fenvonor.dicomTk.memory;

import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.io.InputStream;
import java.util.Map;

/**
 * Strategy for preparing pixel memory. MemoryHandlerRegistry hands out one shared instance.
 */
public interface MemoryHandler {
	
	MemoryImageContainer requestContainer(DicomImage di,boolean useWindow,boolean useCustomWindow) throws Exception;
    boolean prepareImage(PixelDataState pds, PixelData data, ImageFrame frame, DicomImage image) throws Exception;
    void reset();
    void configure(Map<String,String>params);

    VisusVersionString getVersion();
    String getName();
    void shutdown();
    void initialize();

    /**
     * The ID of the last load request this handler took on, read by the sender right after it
     * dispatched the request; null while the handler has taken none.
     */
    String getLastRequestId();

    /**
     * Loads ahead the pixel data of the images given by instance UID, each with the payload of its
     * series.
     */
    void preload(Map<String, Object> images);

    /**
     * Loads the pixel data of one image from its data set, given by the image's reader and a stream
     * of the encoded data set, under the image's key.
     *
     * @return true if the handler loaded the image, false if it did not
     */
    boolean loadImage(DicomImage.DataSetReader reader, InputStream dataSet, String key, DicomImage image) throws Exception;


	
}
