package com.fenvonor.jiveX.viewer.framecache;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import javax.swing.SwingWorker;

/**
 * Extends swing worker and waits for a pixel raster to load
 */
@SuppressWarnings("rawtypes")
public class ImageLoadWorker extends SwingWorker{
	
	/** The current image that has to load */
	private DicomImage image = null;
	
	/** The current viewport item */
	private ImageViewportModel item = null;
	
	/** The frame cache that does the loading */
	private FrameLookup loader = null;
	
	/** 
	 * Constructor
	 * 
	 * @param image The current image that has to load
	 * @param item The current viewport item
	 * @param loader The frame cache that does the loading
	 */
	public ImageLoadWorker(DicomImage image, ImageViewportModel item, FrameLookup loader){
		this.image = image;
		this.item = item;
		this.loader = loader;
	}

	/**
	 * Does the image loading in background thread
	 */
	@Override
	protected Object doInBackground() throws Exception {
		// Wait until the image is loaded
		return loader.getCachedObject();
	}

	@Override
	protected void done() {
		// done() runs on the Swing thread even if doInBackground threw. So the loading flag is
		// always cleared, which is what isLoading()-based waits depend on.
		image.setLoading(false);
		// Information has been changed fire orientation
		item.firePropertyOrientation();
	}
	
}
