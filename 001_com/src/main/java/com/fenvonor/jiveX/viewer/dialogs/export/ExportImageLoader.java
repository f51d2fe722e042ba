package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.tools.control.log.Logger;

import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * This class wraps the loading of the image
 * that is loaded for video export.
 * With this class, the image is really loaded, before
 * export starts.
 *
 */
class ExportImageLoader
{

	private ExportImageLoader()
	{
	}
	
	/**
	 * Loads the image for export, if necessary. If the image
	 * still has no pixel data after loading, then an error
	 * message is shown and the method throws a NoException.
	 * If the image has pixel data or was already loaded, the method immediately returns.
	 * @param log the log to write into
	 * @param viewerBean a reference to the extended viewer bean, which
	 *  	is the parent for possible error messages
	 * @param image the image to load
	 */
	static void loadImageForExport(Logger log, ExtendedViewerBean viewerBean, DicomImage image)
		throws ImageExportThread.NoException
	{
		//first, check, if there is anything to load at all
		if (!image.isPixelDataMissing())
		{
			// When pixel data is present there is nothing to load and no error, whatever isLoaded
			// says.
			return;
		}
		
		//if the image was already loaded, then don't load it again
		if (image.isLoaded())
		{
			// An image that is already loaded but still lacks pixel data also returns silently.
			// Only a fresh load that leaves the data missing raises the error.
			return;
		}
		
		viewerBean.getModelAccessor().getImageAccess().getImageLoader().load(image, true, true, false);
		
		//now, we have loaded the image - but if it still has no pixel data,
		//we show an error message and throw an NoException
		if (image.isPixelDataMissing())
		{
            log.warn("An error occurred while loading the image to export.");
            VideoExportDialogs.showImageLoadFailed(viewerBean);
            // Thrown after the warning dialog has already been shown.
            throw new ImageExportThread.NoException();
		}		
	}
	
}
