package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.jiveX.tools.swing.ProgressDialogModel;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.rendering.ImageRenderer;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This exporter choose the correct export method,
 * according to the export mode and which images were 
 * chosen in export dialog.
 *
 */
class ExportDispatcher
{
    //This are the files that were selected
    private List<File> files = null;
    
    //the layout settings. Use to decide the kind of export
    private ExportLayout settings = null;
    
    //a class that reports problems that happen in the exporter, both visually and logically
    private ExportErrorReporter errorReporter = null;
    
    //the exporter. This class performs actual export
    private VideoExporter videoExporter = null;
    
    ExportDispatcher(List<File> files, Logger logger, ExtendedViewerBean viewerBean, ProgressDialogModel progressDialog, ExportLayout layout)
    {
        // The reporter and the exporter share the same logger, viewer and progress dialog.
        this(files, layout, new ExportErrorReporter(logger,viewerBean, progressDialog), new VideoExporter(logger, viewerBean, progressDialog,  layout));
    }
    

    ExportDispatcher(List<File> files, ExportLayout settings, ExportErrorReporter errorReporter, VideoExporter videoExporter)
    {
        this.files = Objects.requireNonNull(files);
        this.settings = Objects.requireNonNull(settings);
        this.errorReporter = Objects.requireNonNull(errorReporter);
        this.videoExporter = Objects.requireNonNull(videoExporter);
        
    }
    
    /**
     * Exports a list of images according to the displayed
     * images.
     */
    void dispatchExport(ImageRenderer renderer, ImageViewportModel imageViewportModel, ImageStateTable stateTable, ImageCollection images)
    {
        // getColumns serves as the export mode here: 0 is a single multi-frame image, 1 is the
        // matrix, 2 and 3 are mixed. Any other value is reported with its number.
        switch (settings.getColumns())
        {
            //mode 0 exports a single multi-frame image, mode 1 and unknown modes
            //just show an error message
            case 0:
                exportSingleFrame(renderer, imageViewportModel, stateTable, images);
                break;
            case 1:
                errorReporter.reportMatrixNotSupported();
                break;
            //standard and overview do the same thing.
            case 2: case 3:
                exportMixed(renderer, imageViewportModel, stateTable, images);
                break;
            default:
                errorReporter.reportModeNotSupported(settings.getColumns());
                break;
        }
        
    }
    
    //called if we are in image level and want to create a video
    //out of a multiframe image.
    private void exportSingleFrame(ImageRenderer renderer, ImageViewportModel imageViewportModel, ImageStateTable stateTable, ImageCollection images)
    {
        //check if this is exportable
        DicomImage image = images.size() == 1 ? images.getImage(0) : null;
        
        // Needs exactly one image, and it must be multi-frame. An empty or larger collection gets
        // the same error.
        if (image == null || !image.multiFrame)
        {
            errorReporter.reportNotMultiframe();
            return;
        }
        
        //export the image
        exportOneFile(files.get(0), renderer, imageViewportModel, stateTable, images.getImage(0));
        
    }
    
    
    //exports one image into the given file.
    private void exportOneFile(File file, ImageRenderer renderer, ImageViewportModel imageViewportModel, ImageStateTable stateTable, DicomImage image)
    {
        // Exceptions are caught per file, so in the per-image loops one failure is reported and
        // the remaining images still export.
        try
        {
            videoExporter.exportFrames(renderer, imageViewportModel, stateTable, image, file);
        }
        //if an exception occurs, show a error message
        catch ( Exception e )
        {
            errorReporter.reportFailure(e);
        }
    }
    
    
    /**
     * Splits by multi-frame count. An empty collection counts as all single-frame and takes the
     * single-series path.
     */
    private void exportMixed(ImageRenderer renderer, ImageViewportModel imageViewportModel, ImageStateTable stateTable, ImageCollection images)
    {
        //the total image size of the collection
        int imageCount = images.size();
        
        //the number of multi-frame images in the collection
        int movieCount = (int)images.asList().stream().filter(image -> image.multiFrame).count(); 
        
        
        //check, if we have to combine to a single file
        if (movieCount == 0)
        {   
            //if the images have different sizes, we can't
            //combine them into one file. 
            if (hasDifferentSizes(images))
            {
                // Only the first image's size info is shown, not every size found.
                errorReporter.reportUnequalSizes(images.getImage(0).getImageState().getPixelDataState().getWidth() + "x"
                        + images.getImage(0).getImageState().getPixelDataState().getHeight());
                return;
            }
            //otherwise, combine to a single file
            exportAsOneSeries(renderer, imageViewportModel, stateTable, images);
        }
        //in case all are multi-frame: create one file per image
        else if (movieCount == imageCount)
        {
            // files is indexed by image position, so it needs one entry per image.
            exportEachFile(renderer, imageViewportModel, stateTable, images);
        }
        //otherwise, export the multi-frame images and skip the others
        else
        {
            // Here too, files is read at each multi-frame image's own index. Entries at skipped
            // positions are never read.
            exportSelectedImages(renderer, imageViewportModel, stateTable, images);
        }
    }
    
    
    //exports the images as one single series, that means
    //it exports everything into a single file
    private void exportAsOneSeries(ImageRenderer renderer, ImageViewportModel imageViewportModel, ImageStateTable stateTable, ImageCollection images)
    {
        try
        {
            videoExporter.exportImageSet(renderer, imageViewportModel, stateTable, images, files.get(0));
        }
        //if an exception occurs, show a error message
        catch ( Exception e )
        {
            errorReporter.reportFailure(e);
        }
    }
    
    
    private void exportEachFile(ImageRenderer renderer, ImageViewportModel imageViewportModel, ImageStateTable stateTable, ImageCollection images)
    {
        int imageCount = images.size();

        //for each image, create a separated file
        for (int i = 0; i < imageCount; i++)
        {
            exportOneFile(files.get(i), renderer, imageViewportModel, stateTable, images.getImage(i));
        }
    }
    
    
    private void exportSelectedImages(ImageRenderer renderer, ImageViewportModel imageViewportModel, ImageStateTable stateTable, ImageCollection images)
    {
        int imageCount = images.size();
        
        //for each multi-frame image, create a file. All
        //files were already set in advance
        for (int i = 0; i < imageCount; i++)
        {
            if (!images.getImage(i).multiFrame)
            {
                // Skipped images are only logged, so no dialog appears for them.
                errorReporter.reportSkippedFrame();
                continue;
            }
            exportOneFile(files.get(i), renderer, imageViewportModel, stateTable, images.getImage(i));
        }
    }
    
    
    //checks if the given list of images has different sizes
    private boolean hasDifferentSizes(ImageCollection images)
    {
        //get the size of all images
        List<Dimension> combinedSizes = new ArrayList<>(images.size());
        // Sizes come from each image's current state. Dimension compares width and height, so
        // 512x512, 512x512 and 256x256 give two distinct sizes and return true. With no images the
        // count is 0 and the result is false.
        for (int i = 0; i < images.size(); i++)
        {
            final Dimension size = new Dimension();
            size.width = images.getImage(i).getImageState().getPixelDataState().getWidth();
            size.height = images.getImage(i).getImageState().getPixelDataState().getHeight();
            
            combinedSizes.add(size);
        }
        
        //if more than one unique elements found: not equal
        return combinedSizes.stream().distinct().count() > 1;
    }
}
