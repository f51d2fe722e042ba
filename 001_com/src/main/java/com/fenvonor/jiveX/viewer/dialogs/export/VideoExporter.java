package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.jiveX.tools.swing.ProgressDialogModel;
import com.fenvonor.jiveX.tools.video.Image2WebMConverter;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.rendering.ImageRenderer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Objects;

/**
 * This class is responsible for exporting a given
 * image set to a video converter,
 * accordingly to the export settings, that are set
 * in the ExportLayout.
 *
 */
class VideoExporter
{
    //keys for finding resources
    private static IconResourceManager resources = ResourceCache.getBundle(ResourcePath.IMAGE_IO);
    /**
     * Each template takes the 1-based current number and the total, for example "3 / 20".
     */
    private static final String pleaseWaitFrameNote = resources.lookup("pleaseWait") + " " + resources.lookup("PROGRESS_NOTE_FRAME") + " %d / %d";
    private static final String pleaseWaitNote = resources.lookup("pleaseWait") + " " + resources.lookup("PROGRESS_NOTE") + " %d / %d";
    
    //the internal references to the log and the extended viewer bean
    private Logger logger = null;
    private ExtendedViewerBean viewerBean = null;
    private ProgressDialogModel progressDialog = null;
    
    //the converter of the images to a video stream
    private Image2WebMConverter converter = null;
    
    //the export settings that are used to decide layout
    private ExportLayout settings = null;
    
    //we need to show the 'Not for Diagnostic Use' watermark, if the JVM
    //parameter is given. Initially, we set it to false
    private boolean showTomoSlabWarning = false;
    
    /**
     * Constructs a new video exporter that writes
     * the images with the given layout and where
     * the logs are written to the given log.  
     * @param viewerBean the viewer, needed for e.g.
     *          error messages
     * @param settings the settings that were used to choose
     *      layout settings
     */
    VideoExporter(Logger logger, ExtendedViewerBean viewerBean, ProgressDialogModel progressDialog, ExportLayout settings)
    {
        this(logger,viewerBean,progressDialog, settings, new Image2WebMConverter());
    }
    
    /**
     * Constructs a new video exporter that writes
     * the images with the given layout and where
     * the logs are written to the given log.  
     * @param viewerBean the viewer to show error message dialogs into
     * @param settings the settings that were used to choose
     *      layout settings
     * @param jpegConverter a converter that should be used. 
     */
    VideoExporter(Logger logger, ExtendedViewerBean viewerBean, ProgressDialogModel progressDialog, ExportLayout settings, Image2WebMConverter jpegConverter)
    {
        this.logger = Objects.requireNonNull(logger);
        this.viewerBean = Objects.requireNonNull(viewerBean);
        this.progressDialog = Objects.requireNonNull(progressDialog);
        this.settings = Objects.requireNonNull(settings);
        this.converter = Objects.requireNonNull(jpegConverter);
        
        // The watermark is used only when the system property is "true" and the layout does not
        // keep the aspect ratio, so kept-aspect exports never carry it.
        this.showTomoSlabWarning = Boolean.getBoolean("jx.vb.showTomoSlabWarning") && !settings.isKeepAspect();
    }
    
	
	/**
	 * Exports the frames of the given image to the converter. 
	 * The frames are taken from the given image.
	 * If the exporter is set to keep the aspect ratio, the images
	 * are rendered in their real size, otherwise
	 * they are rendered with the page size and scaled to the thumbnail size stored in the parameters.
	 * @param renderer the normal renderer of the viewer
	 * @param stateTable the used image state table, to load per-image settings
	 * @param image the image to export
	 * @throws Exception an exception is thrown, if something failed during export.
	 */
	void exportFrames(ImageRenderer renderer, ImageViewportModel imageViewportModel, ImageStateTable stateTable, DicomImage image, File file)
		throws Exception
	{
        //loads the settings from the given state table
        ImageState settings = resolveSettings(image, stateTable);
        // Prepared before loading. loadImageForExport may then throw and end the export before any
        // progress is set or any output is written.
        viewerBean.getModelAccessor().getImageAccess().getImageLoader().prepare(image);

		
		ExportImageLoader.loadImageForExport(logger, viewerBean, image);
		
		// With zero frames no file is opened, yet finishing and closing still run.
		int frameCount = image.frameCount;
		setProgress(frameCount);
        ensureOutputDirectory(file);
		
        // The frame index is saved so that frame can be selected again once all frames are
        // written.
        int previousFrameNumber = settings.getPixelDataState().getFrameIndex();
        
		for (int i = 0; i < frameCount; i++)
		{
			reportFrameProgress(i, frameCount);
            // The frame must be selected before rendering. The copied state receives it.
            image.setFrame(i, settings.getDicomImage(), settings.getPixelDataState());
            
            BufferedImage imageResized;
            //if enabled, we need to mark the image as 'Not for Diagnostic Use'
            try
            {
                imageResized =renderFrame(image, settings, renderer, imageViewportModel);
                if ( showTomoSlabWarning )
                {
                    // The watermark font is sized from the first display component of viewport 0.
                    DiagnosticWatermark.drawWatermark(image, settings, imageResized, viewerBean.getMainAccessor().getViewerPanel().getViewport(0).getDisplayComponents()[0]);
                }
            }
            catch ( Exception e )
            {
                //the video file was opened for an earlier frame, release resources
                if (i > 0)
                {
                    converter.close();
                }
                throw e;
            }

            //before dealing with the image (encoding), make sure the output file is open
            try
            {
                // The file is opened on the first frame because width and height come from the
                // first rendered image. Later frames are encoded into that size.
                if (i==0)
                {
                    openVideoFile(file, image, imageResized);
                }
            
            }
            catch ( Exception e )
            {
                //there was an error on opening the file. Don't
                //try more in the loop - report the exception
                throw e;
            }
            
            
            //no exception thrown, open all done - encode the current frame.
            appendFrame(imageResized);
	
		}
		
		image.setFrame(previousFrameNumber, settings.getDicomImage(), settings.getPixelDataState());
		
		//finished encoding
        reportFinalizing();
		
        finishVideo();
		
	}
	
	
	/**
	 * Exports all given images of an image set into
	 * a single video.
	 * @param renderer the normal renderer of the viewer
	 * @param stateTable the used image state table, to load per-image settings
	 * @param images the images to export
	 * @throws Exception an exception is thrown, if something failed during export.
	 */
	void exportImageSet(ImageRenderer renderer, ImageViewportModel imageViewportModel, ImageStateTable stateTable, ImageCollection images, File file)
		throws Exception
	{
        // The dispatcher calls this only with single-frame images of equal size. The first
        // rendered image fixes the video size.
        int imageCount = images.size();
		setProgress(imageCount);
        ensureOutputDirectory(file);
        

		for (int i = 0; i < imageCount; i++)
		{
            //gets the image that needs to be exported
            DicomImage currentImage = images.getImage(i);
            
            //loads the settings from the given state table
            //NOTE: this returns a copy
            ImageState settings = resolveSettings(currentImage, stateTable);
            
	        // Each image is prepared and loaded before it is rendered. A load failure ends the
	        // whole series.
			BufferedImage imageResized;
			try
			{
	        viewerBean.getModelAccessor().getImageAccess().getImageLoader().prepare(currentImage);
			ExportImageLoader.loadImageForExport(logger, viewerBean, currentImage);

			reportImageProgress(i, imageCount);
			
			imageResized = renderFrame(currentImage, settings, renderer, imageViewportModel);
			}
			catch ( Exception e )
			{
			    //the video file was opened for an earlier image, release resources
			    if (i > 0)
			    {
			        converter.close();
			    }
			    throw e;
			}

		    try
            {
               if (i==0)
               {
                   openVideoFile(file, currentImage, imageResized);
               }
            
            }
            catch ( Exception e )
            {
                //there was an error on opening the file. Don't
                //try more in the loop - report the exception
                throw e;
            }
			
            //no exception thrown, open all done - encode the current frame.
            appendFrame(imageResized);
		}
		
		//finished encoding
        reportFinalizing();
        finishVideo();

	}

	
	//creates the output directory if it does not exist
    private void ensureOutputDirectory(File file) throws IOException
    {
        if (!file.getParentFile().exists())
        {
            //try to make the directory
           if ( !file.getParentFile().mkdir() )
           {
               // mkdir creates only the last level, so a missing grandparent directory also ends
               // here.
               throw new IOException("Could not create directory " + file.getParentFile());
           }
        }
    }


    //resolves image settings and returns a copy of them as state
    private ImageState resolveSettings(DicomImage currentImage, ImageStateTable stateTable)
    {
        // Falls back to the image's default state when the table has none for it.
        ImageState settings = stateTable.getState(currentImage);
        if (settings == null)
        {
            settings = currentImage.getDefaultState();
        }
        
            
        
        //the image state must be modified, but not the original, therefore a copy
        settings = new ImageState(settings);
        return settings;
    }

    
    //reports the progress of a single frame
    private void reportFrameProgress(int frameNumber, int frameCount)
    {
        // Text and value are 1-based: index 0 of 10 shows "1 / 10" and sets value 1 against
        // maximum 10.
        progressDialog.setMessage(String.format(pleaseWaitFrameNote, frameNumber+1, frameCount));
        progressDialog.setValue(frameNumber+1);
    }
    
  //reports the progress of a single image
    private void reportImageProgress(int imageNumber, int imageCount)
    {
        progressDialog.setMessage(String.format(pleaseWaitNote, imageNumber+1, imageCount));
        progressDialog.setValue(imageNumber+1);
    }
    
    //sets the maximum of the progress
    private void setProgress(int frameCount)
    {
        progressDialog.setMaximum(frameCount);
    }
    
    
    //reports, that we are currently creating the video
    private void reportFinalizing()
    {
        progressDialog.setMessage(resources.getResourceString("fileIsBeingCreated"));
    }
    
    
    //renders the frame, accordingly to the aspect ratio export settings
    private BufferedImage renderFrame(DicomImage image, ImageState settings, ImageRenderer renderer, ImageViewportModel imageViewportModel)
        throws Exception
    {
        final BufferedImage imageResized;
        // With kept aspect, the image renders at its pixel data size rounded down to even.
        // Otherwise the page size is rendered and stretched to the even thumbnail size.
        if (this.settings.isKeepAspect()) 
        {
            //if the images should be treated as they are, just
            //get the original size and render the image with it
            Dimension margin = new Dimension(settings.getPixelDataState().getWidth(),
                                             settings.getPixelDataState().getHeight());
            BufferedImage imageSize = FrameRenderer.renderToSize(image, settings, 
                    evenDimension(margin));
    
    
            imageResized = imageSize;
        }
        //otherwise, render it with the page size and scale it to the thumbnail size
        else
        {           
            imageResized = FrameRenderer.renderFrame(image, settings, 
                this.settings.getPageSize(), evenDimension(this.settings.getThumbnailSize()), 
                renderer, imageViewportModel.getRenderState().getViewSettings(), Color.BLACK);  
        }

        return imageResized;
    }

    
    //odd sizes (e.g. 987) are replaced with the next lower even size (986)
    private Dimension evenDimension(Dimension dim) 
    {
        // For example, 513x300 becomes 512x300.
        int right = dim.width;
        int bottom = dim.height;
        boolean neededFixing = false;
        
        if(right % 2 != 0) {
            right--;
            neededFixing = true;
        }
        if(bottom % 2 != 0) {
            bottom--;
            neededFixing = true;
        }
        
        if(neededFixing) {
            return new Dimension(right, bottom);
        }
        
        // Input that needs no change is returned as the same instance, so callers must not modify
        // it.
        return dim;
        
    }
	
	/**
	 * @return the frame rate of the image, if the settings ask for it and it is greater than 1,
	 * 	otherwise the frame rate of the settings
	 */
	private int getFrameRate(DicomImage image)
	{
	    // isShowBorder selects the image's own frame rate; getRows is the fallback.
	    if (settings.isShowBorder())
	    {
	        if (image.getImageStateModel().getDicomInformation().defaultFrameRate>1)
	        {
	            // Fractional rates are truncated; for example, 12.5 gives 12.
	            return (int)image.getImageStateModel().getDicomInformation().defaultFrameRate;
	        }
	        // A rate of 1 or less is not used, and the fallback applies.
	        logger.warn("Cannot use preset frame rate from image, frame rate is " + image.getImageStateModel().getDicomInformation().defaultFrameRate);
	        
	    }
	    return settings.getRows();
	   
		
	}
	
	//opens the video file, with respect of frame rate and image size 
	private void openVideoFile(File file, DicomImage image, BufferedImage imageResized)
	    throws IOException
	{
		try
		{
		    // The video takes its frame rate and size from the first rendered frame.
		    converter.open(file, getFrameRate(image), imageResized.getWidth(), imageResized.getHeight());
		}
		catch ( IOException e )
		{
		    //this might have changed state, release resources
		    converter.close();
		    // The converter is closed before rethrowing, so a failed open leaves nothing open.
		    throw e;
		}
	}
	
	
	//encodes the input using the converter
	private void appendFrame(BufferedImage imageResized)
	    throws IOException
	{
	    try
	    {
	        converter.encodeImage(imageResized);
	    }
        catch ( IOException e )
        {
            //this might have changed state, release resources
            converter.close();
            // A failed frame closes the converter. The caller gets the exception and no further
            // frames are written.
            throw e;
        }
	}
	
	//finishes the current video
	private void finishVideo()
	   throws IOException
    {
        try
        {
            // close runs whether finish succeeds or fails.
            converter.finish();
            //this might have changed state, release resources
            converter.close();
        }
        catch ( IOException e )
        {
            //this might have changed state, release resources
            converter.close();
            throw e;
        }
    }
	

}
