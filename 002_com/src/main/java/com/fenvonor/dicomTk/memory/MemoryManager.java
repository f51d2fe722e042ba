package com.fenvonor.dicomTk.memory;

import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.util.Map;

/**
 * Interface to the MemoryManager.
 * With this interface a client is able to get access to a MemoryManager
 * instance.
 */

public interface MemoryManager {

    /**
     * This method returns a specified image with the state specified
     * in the DicomDataContainer.
     *
     * @param  dicomDataContainer containing all information to get
     *                            the desired image.
     * @param  getCompleteData    whether only the image data (false) or all
     *                            data has to be returned
     * @param  overrideStateCheck whether the state in the DicomDataContainer
     *                            has to be checked for validity.
     * @return The selected image as MemoryManagerImageContainer.
     */
    public MemoryManagerImageContainer loadImage(
        DicomInformation dicomDataContainer, boolean getCompleteData,
        boolean overrideStateCheck )
    throws Exception;


    /**
     * Sets the state specified of the selected image in the DicomDataContainer.
     *
     * @param  pixelDataState         State, the image should be moved into.
     * @param  pixelData              current pixel data.
     * @param  dicompreHasBeenApplied whether DicomPre has been applied to the image.
     * @param  dcmInfo                information about the selected image.
     */
    public boolean setReducedMemoryState (
        PixelDataState pixelDataState,
        PixelData pixelData,
        DicomImagePixelStatus dicompreHasBeenApplied,
        DicomInformation dcmInfo )
    throws Exception;


    /**
     * Resets the MemoryManager.
     */
    public void reset();


    /**
     * Sends a series to MemoryManager for packaging.
     *
     * @param seriesCommand Parameters to define series for packaging.
     */
    public void loadSeries( Map<String, String> seriesCommand );


    /**
     * @return the version of the connected MemoryManager instance.
     */
    public VisusVersionString getLoginServerVersion();


    /**
     * @return the ID of the last request
     */
    public String getLastRequestID();

    /**
     * Update the request statuses so that the container knows that images
     * have been sent.
     */
    public void updateRequestCompressedImagesState();

    /**
     * Closes all open connection instances that are located in the
     * pool of the MemoryManager.
     */
    public void closeConnection();


    // Static memory checks of the viewer, kept in MemoryInformation.

    public static boolean requestMemory( long amountInMB ) {
        return MemoryInformation.isMemoryAvailableInMB( amountInMB );
    }

    public static boolean isLowMemory() {
        return MemoryInformation.isMemoryLow();
    }

    public static boolean isVeryLowMemory() {
        return MemoryInformation.isMemoryVeryLow();
    }

    public static boolean isDebugTnT() {
        return MemoryInformation.isDebugForTesting();
    }

    public static void addKey( String seriesKey ) {
        MemoryInformation.addEssentialSeriesUID( seriesKey );
    }

}
