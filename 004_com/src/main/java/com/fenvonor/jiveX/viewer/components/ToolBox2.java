/*
 * Static helpers that act on a viewing section's viewports and on the images of a series. They
 * move a series into a section, jump to the median image, apply a DICOM window or a zoom to all
 * images, copy display geometry across a series, and refresh every viewport of a workspace. The
 * zoom and geometry methods set both the current image state and the base state of each image, so
 * the two are given the same values. The window and zoom methods turn a NullPointerException
 * raised while walking the models into an IllegalArgumentException that keeps the original as its
 * cause.
 */
package com.fenvonor.jiveX.viewer.components;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.components.annotation.ViewingSectionAction;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * ToolBox contains various functions that are useful for manipulating
 * ( moving, zooming, windowing ) images.
 */
public class ToolBox2
{
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.viewer3d");

    /**
     * Tries to move the selected DICOM series to the given viewport.
     *
     * @param imageColumn destination viewport
     * @param selSeries selected series
     * @throws IllegalArgumentException invalid argument (null)
     */
    @SuppressWarnings("deprecation")

	public static void moveToViewport2(ViewingSectionModel imageColumn, Series selSeries)
    {

        // Both arguments are required; either one being null raises IllegalArgumentException
        // before any change is made.
        if(selSeries == null || imageColumn == null)
            throw new IllegalArgumentException("ToolBox::moveToViewport() : invalid argument (null)");

        // The message string is built only when debug logging is on.
        if(logger.debugIsEnabled())
            logger.debug("ToolBox::moveToViewport() : moving series " + selSeries.getSeriesInstanceUID() +
                         " to viewport" + imageColumn);

        // move series to ivp
        new ViewingSectionAction("",selSeries, imageColumn).actionPerformed(null) ;
        // The viewer model is refreshed after the series is selected, and then rendering is
        // switched on on every viewport of the column. It stays on when this method returns.
        imageColumn.getImageViewer().getWorkspace().getFirstImageViewer().getEventHandler().recomputeOffsets();
        for ( int j = 0; j < imageColumn.getViewportCount(); j++ )
        {
            imageColumn.getViewportModel(j).getViewportRendering().setRenderingEnabled(true);

        }

    }

    /**
     * Shows the median image of the collection in the given section.
     */
    @SuppressWarnings("deprecation")

	public static void showMedianImage2(ViewingSectionModel imageColumn, ImageCollection images)
    {
        if(null == images) {
            throw new IllegalArgumentException("ToolBox::showMedianImage() : invalid argument (null)");
        }

        // Integer division picks the upper middle for even sizes: 7 images give index 3, and 8
        // images give index 4.
        final int median = images.size() / 2;
   		images.setLastViewedPosition( median );

        // The same index is also written to the rangeHolder of the first image.
        images.getImage(0).rangeHolder.setRevision( median );

        // With a null section only the collection and its first image are updated; the scroll
        // position, state refresh and offsets are left alone.
        if ( imageColumn != null ) {
            imageColumn.getScrollModel().setValue( median );
        }

        if(imageColumn != null)
        {
        	
            imageColumn.getImageStateModelManager().refreshSeriesStates();

            imageColumn.getImageViewer().getWorkspace().getFirstImageViewer().getEventHandler().recomputeOffsets();
        }

    }

    /**
     * Changes the dicom window for all images in the current viewport.
     *
     * @param imageColumn  viewport info
     * @param dicomWindow  new dicom window
     * @throws IllegalArgumentException invalid argument ( null )
     */
    public static void setDicomWindow2(ViewingSectionModel imageColumn, DicomWindow dicomWindow)
        throws IllegalArgumentException
    {
        // A null section or collection surfaces as a NullPointerException, which the catch below
        // rethrows as an IllegalArgumentException.
        try
        {
            // get images of currently viewed series

            ImageCollection images = imageColumn.getImageCollection();

            for(int counter = 0; counter < images.size(); counter++)
            {
                DicomImage image = images.getImage(counter);

                // States are looked up through the section's state manager, and images without a
                // state are skipped.
                ImageState state = imageColumn.getImageStateModelManager().getState(image);

                // if a helper is attached, the window is set on its image state
                if(state != null && state.getPixelView() != null)
                {
                    state = state.getPixelView().getModel();
                }

                // The window is set on the DicomImage of the chosen state, which after the pixel
                // view switch may be a different image from the one in the loop.
                if ( null != state)
                	state.getDicomImage().setWindow(dicomWindow);
            }
        }
        catch(NullPointerException e)
        {
            final IllegalArgumentException iae =
                new IllegalArgumentException("ToolBox::setDicomWindow() : " +
                                             "unable to set DicomWindow due to NullPointerException: " +
                                             e);
            // initCause keeps the original exception as the cause, so its stack trace is not lost.
            iae.initCause(e);
            throw iae;
        }
    }
    /**
     * Changes the zoom value for all images of the given ivp.
     *
     * @param imageColumn  instance of the ivp
     * @param zoomValue    new zoom value
     * @throws IllegalArgumentException invalid argument ( imageColumn == null )
     */
    public static void setZoomValue2(ViewingSectionModel imageColumn, double zoomValue)
        throws IllegalArgumentException
    {
        try
        {
            // Zero or negative values, for example 0 or -1.5, return silently before any model is
            // touched, so a null section goes unreported in that case.
            if(zoomValue <= 0)
                return;
		
            ImageCollection images = imageColumn.getImageCollection();
	
            // First pass: the viewports of the section, skipping those without an enhanced image.
            for(int counter = 0; counter < imageColumn.getViewportCount(); counter++)
            {
                ImageViewportModel ivp = imageColumn.getViewportModel(counter);
                
                // only change zoom value of existing display areas
                if(ivp.hasEnhancedImage())
                    ivp.getImageState().getDisplayArea().zoomTo(zoomValue);
            }

            // Second pass: every image of the collection, on both its current and base state, so
            // images not shown in a viewport get the zoom as well.
            for(int counter = 0; counter < images.size(); counter++)
            {
            	DicomImage image = images.getImage(counter);
            	image.getImageState().getDisplayArea().zoomTo(zoomValue);
				image.getBaseState().getDisplayArea().zoomTo(zoomValue);

            }
        }
        catch(NullPointerException e)
        {
            final IllegalArgumentException iae =
                new IllegalArgumentException("ToolBox::setZoomValue() : " +
                                             "unable to set ZoomValue due to NullPointerException: " +
                                             e);
            iae.initCause(e);
            throw iae;
        }
    }

    /**
     * Changes the display area for a series of images
     */
    public static void applyViewportGeometry(Series images, Point2D.Double topLeft,
                                                  Point2D.Double bottomRight,
                                                  Dimension viewportSize)
        throws IllegalArgumentException
    {
        // For each image, both states receive the screen size, then the desired bounds, then
        // applyDesiredView, so the view is applied only once size and bounds are in place. The
        // same topLeft and bottomRight objects are passed to every image and state.
        for(int counter = 0; counter < images.size(); counter++)
        {
       	 	DicomImage image = images.getImage(counter);

       	 	image.getImageState().getDisplayArea().setScreenSize(viewportSize);
   			image.getBaseState().getDisplayArea().setScreenSize(viewportSize);
        	
   			image.getImageState().getDisplayArea().setDesiredBounds(topLeft, bottomRight);
   			image.getBaseState().getDisplayArea().setDesiredBounds(topLeft, bottomRight);
   			
   			image.getImageState().getDisplayArea().applyDesiredView();
   			image.getBaseState().getDisplayArea().applyDesiredView();

        }
    }

    /**
     * Copies the screen size and zoom of a reference state to both states of every image. It then
     * reads each image's current corners and stores them as desired bounds on both states. Unlike
     * applyViewportGeometry, it does not call applyDesiredView.
     */
    public static void applyViewportLayout(Series images, ImageState referenceImageState)
    throws IllegalArgumentException
    {
    	// Read once before the loop, so the reference is sampled before any image changes, even if
    	// it belongs to an image in the series.
    	Dimension viewportSize = referenceImageState.getDisplayArea().getScreenSize();
    	double zoomFactor = referenceImageState.getDisplayArea().getZoom();
    	
    for(int counter = 0; counter < images.size(); counter++)
    {
   	 	DicomImage image = images.getImage(counter);

   	 	image.getImageState().getDisplayArea().setScreenSize(viewportSize);
		image.getBaseState().getDisplayArea().setScreenSize(viewportSize);
		
		image.getImageState().getDisplayArea().zoomTo(zoomFactor);
		image.getBaseState().getDisplayArea().zoomTo(zoomFactor);
		
		 
		// Corners are read after the zoom so they reflect it, and the base state reuses the
		// current state's corners.
		Point2D.Double topLeft = image.getImageState().getDisplayArea().getTopLeft();
		Point2D.Double bottomRight = image.getImageState().getDisplayArea().getBottomRight();
		
		image.getImageState().getDisplayArea().setDesiredBounds(topLeft, bottomRight);
		image.getBaseState().getDisplayArea().setDesiredBounds(topLeft, bottomRight);

    }
	
	
	}
    
    /**
     * Reads the workspace model now, but the loop runs through invokeLaterIfNeeded. It may
     * therefore execute after this method returns, and it uses the viewer, section and viewport
     * counts of that moment.
     */
    public static void refreshViewports(ModelAccessor modeAccessor) {
        final WorkspaceModel workspace = modeAccessor.getWorkspaceModel();
        SwingComponentUtils.invokeLaterIfNeeded(new Runnable() {
            
            @Override
            public void run() {
                
                for ( int imageWorkspaceIndex = 0; imageWorkspaceIndex < workspace.getImageViewerCount(); imageWorkspaceIndex ++ ) {
                    
                    final ImageViewerModel imageViewer = workspace.getImageViewer( imageWorkspaceIndex );
                    
                    for ( int viewingSectionIndex = 0; viewingSectionIndex < imageViewer.getSectionCount(); viewingSectionIndex ++ ) {
                        
                        final ViewingSectionModel viewingSection = imageViewer.getSection( viewingSectionIndex );
                        
                        for ( int viewportIndex = 0; viewportIndex < viewingSection.getViewportCount(); viewportIndex ++ ) {
                            
                            final ImageViewportModel viewport = viewingSection.getViewportModel( viewportIndex );
                            
                            // Null viewports are skipped.
                            if ( null != viewport ) {
                                
                                // Every non-null viewport has its cine loop reset; the MPR
                                // renderer is asked to refresh only when one is attached.
                                viewport.resetCineLoop();
                      
                                if ( null != viewport.getMprRenderer() ) {
                                    
                                    viewport.getMprRenderer().refreshIfNeeded();
                                }
                          
                            }
                        }
                    }
                }
            }
        });
    }
}
