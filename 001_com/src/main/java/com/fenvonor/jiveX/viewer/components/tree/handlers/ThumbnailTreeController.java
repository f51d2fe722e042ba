package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSelection;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ActionApplicator;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ActionTransmitter;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ImageHoverEvent;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ImageListEvent;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailCommandEvent;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeries;
import com.fenvonor.jiveX.viewer.components.function.volumeinit.ViewFunction;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.MammoToolState;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesGenerator;
import com.fenvonor.jiveX.viewer.features.curvedmpr.commands.CurvedMprController;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.jiveX.viewer.model.registry.ViewerRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BoundedRangeModel;

/**
 * Controller for the thumbnail tree. Handles drag and drop of series onto viewports
 * and forwards viewport, visibility and command events of the tree.
 */
public class ThumbnailTreeController implements NamedPropertyListener {
	
	/* the tree model */
	protected ThumbnailTreeModel treeModel;
	
	/* the interaction model */
	protected ThumbnailSelection interactionModel;
	
	/* user interface */
	private ActionTransmitter treeView = null;
	
	/* handler for executing tree commands */
	private ActionApplicator commandHandler = null;
	
	/* memory for drag and drop */
	protected ImageCollection savedSeries;
	protected MatrixDim savedDisplay;
	protected int savedScrollValue;
	protected List savedImages;

	/* local logger */
	protected static Logger logger = LoggerFactory.getInstance("jx.vb.thumbnailtree");

	/**
	 * Instantiates the controller with the models it uses.
	 *
	 * @param treeModel the tree model
	 * @param interactionModel the interaction model
	 */
	public ThumbnailTreeController(final ThumbnailTreeModel treeModel, final ThumbnailSelection interactionModel) {
		
		//validate parameters
		if (treeModel == null || interactionModel == null) {
			// The message shows which argument was null as true/false flags.
			throw new IllegalArgumentException("The model arguments are invalid: treeModel-" + ( treeModel != null) + 
					" treeInteractionModel-" + (interactionModel != null));
		}
		
		this.treeModel = treeModel;
		this.interactionModel = interactionModel;
	}
		
/*==================================================================
 * Model Accessor
 *==================================================================*/
    
    /**
     * Gets the model accessor.
     */
    protected MainAccessor getViewer() {
        return treeModel.getViewer().getMainAccessor();
    }

	
	/**
	 * Clear saved controller state
	 */
	public void clearSavedState() {
		// After this, restoreViewState would apply empty values until saveViewState runs again.
		this.savedSeries = null;
		this.savedDisplay = null;
		this.savedScrollValue = 0;
		this.savedImages = null;
	}

	
	
	/*==================================================================
	 *	 User Interface
	 *==================================================================*/
	
	
	/**
	 * Gets the visual component of the tree, created on first use.
	 * @return the visual component of the tree.
	 */
	public ActionTransmitter getTreeComponent() {
		
		// Created once and reused on later calls.
		if (treeView == null) {
			treeView = new ActionTransmitter(logger, treeModel.getViewer().getImageViewerAccessor());
		}
		
		return treeView;
	}
	
	
	/**
	 * Gets the command handler, created on first use.
	 * @return the command handler.
	 */
	public ActionApplicator getCommandHandler() {

		if (commandHandler == null) {
			// Creating the command handler also creates the tree component if it does not exist
			// yet.
			commandHandler = new ActionApplicator(logger, treeModel.getViewer().getMainAccessor().getImageWorkspace(),
					treeModel.getViewer().getMainAccessor().getImageList().getDicomDataModel(),
					treeModel.getViewer().getWorkspaceModel().getFunctionPanelTree(), this, getTreeComponent());
		}
		
		return commandHandler;
	}
	

/*==================================================================
 * Drag Event Processed in Viewport
 *==================================================================*/	

	/**
	 * Handle a click on item to see if a series is active.
	 * Check if in screenshot state
	 * @param imageIndex  the index of the item that was clicked.
	 * @param dicomSeriesModel the series clicked
	 * @return true if the pending screenshot series was toggled
	 */
	public boolean toggleSeriesSelection(int imageIndex, Series dicomSeriesModel) {
		
		// Negative indices and a missing series are rejected before any lookup.
		if (imageIndex <= -1 ||  null == dicomSeriesModel ) {
			return false;
		}
		
		DicomImage curImage = dicomSeriesModel.getImage(imageIndex);
		
		if (curImage  == null  || !curImage.isSelectable()) {
			return false;
		}
		
		//for screenshot
		if (!ScreenshotSeriesGenerator.getInstance().isSaveInProgress()) {
			return false;
		}
			
		ImageCollection screenshotSeries = ScreenshotSeriesGenerator.getInstance().getPendingSeries();
		
		// Clicking the series already pending clears it. Any other series replaces it.
		if (screenshotSeries == null  || !screenshotSeries.isSameSeries(dicomSeriesModel)) {
			ScreenshotSeriesGenerator.getInstance().setPendingSeries(new ImageCollection(dicomSeriesModel));
		} else {
			ScreenshotSeriesGenerator.getInstance().setPendingSeries((ImageCollection) null);
		}
		
		return true;
	}
	

	
	/*==================================================================
	 * Drag at given Index 
	 *==================================================================*/
	
	
	/**
	 * Handles an image series drag-and-drop operation, replacing the drop targets previous
	 * image set with an image set corresponding to the source series.
	 * 
	 *@param mouseIndex the index of current mouse position
	 *@param dicomSeriesModel the dragged series
	 *@return true if the drop could be handled, otherwise false
	 */
	public boolean handleDrop(int mouseIndex, Series dicomSeriesModel) {
		
		if (mouseIndex <= -1 ||  null == dicomSeriesModel) {
			return false;
		}

		// Get area for drop
		ImageViewportModel dropTarget = getViewer().getViewerContext().getWorkspaceModel().getActiveElement();
		
		if (dropTarget != null) {
			
			ViewingSectionModel viewingSection = dropTarget.getViewingSection();
			int index = viewingSection.getFocusedViewportIndex();

			// With no selected viewport, the first one is focused and used.
			if (index < 0) {
				index = 0;
				viewingSection.focusViewport(index);
			}

			// The viewport is taken from the layout of this section, by its selected index.
			ImageViewport imageViewport = getViewer().getImageSlice(getViewer().getViewerContext().getWorkspaceModel().getFocusedIndex(), viewingSection.getViewingSectionIndex(), index);
			
			return dropSeriesAt(imageViewport, viewingSection, dicomSeriesModel, mouseIndex);
			
		} else {
			logDebug("droptTarget=null: no focusedImageViewportModel");
		}
		
		return false;
	}
	
	
	public boolean dropOnViewport(ImageViewport targetViewport, boolean dropOnViewport, Series dicomSeriesModel, int imageIndex) {
		
		if (targetViewport == null) {		
			logDebug("draggedToViewPort() not processed - not dragged to viewport");
			return false;
		}
			
		//Find section and change focus
		ImageViewportModel viewportModel = targetViewport.getModel();
		ViewingSectionModel viewingSection = viewportModel.getViewingSection();

		if (viewingSection == null) {	
			return false;
		}
		
		viewportModel.loseFocus();
		// State is stored before anything changes, because checkFunctionAllowed may call
		// restoreViewState.
		saveViewState(viewingSection);

		int insertIndex = findInsertIndex(viewportModel);
		// All viewports are locked. The drop counts as handled but nothing is shown.
		if (insertIndex == -1) {
			return true;
		}
		
		// Shifts the dropped index back by the viewport position, so the dropped image lands in
		// the target viewport. For example, imageIndex 5 dropped on viewport 2 gives a last index
		// of 3.
		int previousImageIndex = imageIndex - insertIndex;

		ImageCollection newImageCollection = new ImageCollection(dicomSeriesModel);
		newImageCollection.setLastViewedPosition(previousImageIndex);
		boolean replaceWindow = dropOnViewport;
		
    	// A section with a single viewport never takes the replace path; it always goes through
    	// showSeries.
    	if (viewportModel.getViewingSection().getMatrixDim().getSize() == 1) {
    		replaceWindow = false;
    	}

		getViewer().getImageWorkspace().relayoutImages();

		if (replaceWindow) {
			
			//on viewport 
			applySeries(viewingSection, newImageCollection);
			
			//use imageIndex
			DicomImage droppedImage = newImageCollection.getImage(imageIndex);
			DicomImage currentImage = viewportModel.getDicomInformation();
			
			// The image is set directly unless every image-showing viewport has one series and the
			// current image matches the dropped one. Only that case reaches the swap below.
			if (!allSameSeries(viewingSection) || currentImage == null || !droppedImage.getImageStateModel().getDicomInformation().isSameSeries(currentImage.getImageStateModel().getDicomInformation())) {
				viewportModel.setDicomInformation(newImageCollection.getImage(imageIndex), newImageCollection.getImage(imageIndex).getImageState());
				viewportModel.getDicomInformation().getImageStateModel().getDicomInformation().series.setApplyFunctionsTo(9);
				return true;
			}

			int index = dicomSeriesModel.getIndexOf(currentImage.getImageStateModel().getDicomInformation());
			if (index == imageIndex)
				return true;

			// swap dropped image with current image
			Vector newSeries = new Vector<>(newImageCollection.asList());
			// The coupled image is looked up before either removal, while index still points at
			// it.
			DicomImage coupledImage = newImageCollection.getImage(index);

			newSeries.remove(droppedImage);
			newSeries.remove(coupledImage);

			// Both images are removed first, then the lower position is filled first, so the
			// second insert is not shifted by one. For example, imageIndex 2 and index 5 put the
			// coupled image at 2 and the dropped image at 5.
			if (index > imageIndex) {
				newSeries.add(imageIndex, coupledImage);
				newSeries.add(index, droppedImage);
			} else {
				newSeries.add(index, droppedImage);
				newSeries.add(imageIndex, coupledImage);
			}

			// rebuild the series of the dropped image in the data model
			Study newImageSequence = createImageModel(droppedImage);
			// createImageModel empties the series in the shared data model, so reorderImages must
			// refill it.
			reorderImages(dicomSeriesModel, viewportModel, droppedImage, newSeries, newImageSequence);

			viewportModel.setDicomInformation(droppedImage, droppedImage.getImageState());
			viewportModel.getDicomInformation().getImageStateModel().getDicomInformation().series.setApplyFunctionsTo(9);

			return true;
		} 
	
		logDebug("setImageCollection " + newImageCollection.getSeriesInstanceUID());
		return showSeries(targetViewport, newImageCollection, imageIndex);
	}
	
	/**
	 * print log debug 
	 * @param logText
	 */
	protected void logDebug(String logText) {
		if( logger.debugIsEnabled() ) {
		    logger.debug(logText);
		}
	}

	/**
	 * Sets series if there is no image view in the section
	 */
	protected void applySeries(ViewingSectionModel viewingSection, ImageCollection newImageCollection) {
        if (!viewingSection.hasImages()) {
        	viewingSection.replaceImageCollection(newImageCollection);
            viewingSection.getImageStateModelManager().populate(newImageCollection);	
        }
    } 

	/**
	 * Find index where Drop is made
	 * @param viewportModel the target viewport model for drop
	 * @return the first not locked viewportModel index, or -1 if all views are locked
	 */
	protected int findInsertIndex(ImageViewportModel viewportModel) {
		int index = viewportModel.getIndex();
		
		// When the target is locked, the search starts at viewport 0, not at the target's index,
		// and takes the first unlocked viewport found.
		if (viewportModel.isLocked()) {
			
			ViewingSectionModel viewingSection = viewportModel.getViewingSection();
			int imageCount = viewingSection.getViewportCount();
			
			int i;
			for (i = 0; i < imageCount; i++) {
				
				if (!viewingSection.getViewportModel(i).isLocked()) {
					index = i;
					break;
				}
			}

			// The loop ran to the end without finding an unlocked viewport.
			if (i == imageCount) {
				return -1;
			}
		}

		return index;
	}
	
	/**
	 * Gets the study of the dropped image with the images of its series cleared.
	 */
	protected Study createImageModel(DicomImage droppedImage) {
		DicomDataModel imodel = getViewer().getImageList().getDicomDataModel();		
		//root
		Study newImageSequence = imodel.getStudy(imodel.getStudyIndex(droppedImage.studyUid));
		//clear the images of the series
		newImageSequence.getSeries(
				newImageSequence.getSeriesIndex(droppedImage.seriesInstanceUid)).removeAllDicomImages();

		return newImageSequence;
	}
	
	/**
	 * Reorder image in sub viewport
	 * 
	 */
	protected void reorderImages(Series dicomSeriesModel, ImageViewportModel viewportModel, DicomImage droppedImage, Vector<DicomImage> images, Study imageSequence) {
				
		Series newDicomSeries = new Series(dicomSeriesModel.getStudy(),dicomSeriesModel.getSeriesInstanceUID());
		// The first element is added up front. The loop below skips any image already present, so
		// that image is not added twice.
		newDicomSeries.addImageNoSort(images.firstElement().getImageStateModel().getDicomInformation());

		Iterator vpImages = images.iterator();
		DicomImage image;

		while (vpImages.hasNext()) {
			image = (DicomImage) vpImages.next();
			if (newDicomSeries.getIndexOf(image.getImageStateModel().getDicomInformation()) == -1) {
				newDicomSeries.addImageNoSort(image.getImageStateModel().getDicomInformation());
			}
		}

		vpImages = images.iterator();
		// Every image is re-added to the cleared series of the study, and its series back-reference is
		// pointed at that series.
		while (vpImages.hasNext()) {
			image = (DicomImage) vpImages.next();
			imageSequence.getSeries(
					imageSequence.getSeriesIndex(droppedImage.seriesInstanceUid))
					.addImageNoSort(image.getImageStateModel().getDicomInformation());
			image.getImageStateModel().getDicomInformation().series = imageSequence.getSeries(
					imageSequence.getSeriesIndex(droppedImage.seriesInstanceUid));
		}

		ViewingSectionModel section = viewportModel.getViewingSection();
		
		// The scroll range is read before resetSection and setSeries, which may change it. All
		// five values are then put back in one setRangeProperties call.
		BoundedRangeModel scrollModel = section.getScrollModel();		
		int value = scrollModel.getValue();		
		int extent = scrollModel.getExtent();
		int min = scrollModel.getMinimum();
		int max = scrollModel.getMaximum();
		boolean active = scrollModel.getValueIsAdjusting();

		section.reset();
		section.setImageCollection(newDicomSeries);

		// preserve  the slider position
		scrollModel.setRangeProperties(value, extent, min ,max, active);
	}
	
	/**
	 * Checks whether all viewports of the section that show an image show the same series.
	 */
	protected boolean allSameSeries(final ViewingSectionModel viewingSection) {
	
		// Viewports without an image are ignored. The first image found sets the series to compare
		// against, so a section with no images counts as all the same.
		boolean allSameSeries = true;
		String series = null;
		
		for (int vpIndex=0; vpIndex<viewingSection.getViewportCount(); vpIndex++) {
			
			final DicomImage image = viewingSection.getViewportModel(vpIndex).getDicomInformation();
			
			if (image != null) {
			
				if (series != null ) {
					if (!series.equals(image.seriesInstanceUid))
						allSameSeries = false;
				} else {					
					series = image.seriesInstanceUid;
					continue;
				}
			}
		}

		return allSameSeries;
	}
	
	/**
	 * Focuses the given viewport and removes the focus from all others
	 */
	public void deselectOtherViewports(ImageViewport sourceImageViewport) {
		final ImageViewportModel sViewportModel = sourceImageViewport.getModel();

		if (sViewportModel != null) {
			
			sViewportModel.gainFocus();

			ViewingSectionModel sessionModel = sViewportModel.getViewingSection();

			for (int i = 0; i < sessionModel.getViewportCount(); i++) {
				if (sViewportModel != sessionModel.getViewportModel(i)) {
					sessionModel.getViewportModel(i).loseFocus();
				}
			}
			// Viewports in the other sections of the same viewer lose focus as well, so only the
			// source viewport stays focused.
			final List<ViewingSectionModel> sections = sessionModel.getImageViewer().getSections();
			for (final ViewingSectionModel session : sections) {
				if (session != sessionModel) {
					for (int i = 0; i < session.getViewportCount(); i++) {
						session.getViewportModel(i).loseFocus();
					}
				}
			}		
		}
	}
	

/*==================================================================
 *	 Drag At Position Event
 *==================================================================*/
	

	public boolean compareImages(DicomImage image1, DicomImage image2) {
		// The images are passed to the comparator in swapped order.
		return getViewer().getImageList().getComparator().compare(image2, image1);
	}


	/**
	 * Shows the dropped image collection in the section of the given viewport
	 */
	protected boolean showSeries(ImageViewport sourceImageViewport, ImageCollection newImageCollection, int actualIndex) {
		ImageViewportModel sViewportModel = sourceImageViewport.getModel();
		ViewingSectionModel droppedViewingSectionModel = sViewportModel.getViewingSection();
		
		// Loading is switched off only when dragging is enabled in the context.
		if (isDragAllowed()) {
			droppedViewingSectionModel.setLoading(false);
		}
		
		//check if the same volume is already shown
		if (isSameVolume(droppedViewingSectionModel, newImageCollection)) {
			return false;
		}

		// Curved MPR images are shown through their feature view. The section's collection is not
		// replaced, and the later steps are skipped.
		if (dropFeatureImage(droppedViewingSectionModel, newImageCollection.getImage(0))) {
			return true;
		}
		// The collection must be set before applyDefaultLayout, which reads the image of the first
		// viewport.
		droppedViewingSectionModel.setImageCollection(newImageCollection);

		applyDefaultLayout(droppedViewingSectionModel);
		// synchronize viewport value
		syncViewportValue(newImageCollection, droppedViewingSectionModel);
		//Compare Volume and Viewer
		if (checkFunctionAllowed(sourceImageViewport, droppedViewingSectionModel, newImageCollection)) {
			return false;
		}
		
		resetAnnotations();
		dropImage(sViewportModel, droppedViewingSectionModel, newImageCollection, actualIndex);
		repaintViewer();
		refreshOverlays(sViewportModel);
		
		return true;
	}

	/**
	 * Shows the dropped series in the given viewing section
	 */
	protected boolean dropSeriesAt(ImageViewport targetViewingSection, ViewingSectionModel droppedViewingSectionModel, Series dicomSeriesModel, int index) {
	
		//Find Viewsection
		if (droppedViewingSectionModel == null) {
			logger.debug( "series not set:viewingSectionModel=null");
			return false;
		}
		
		ImageCollection newSeries;
		newSeries = new ImageCollection(dicomSeriesModel);
		saveViewState(droppedViewingSectionModel);
		int unlockedCount = droppedViewingSectionModel.countUnblockedViewports();
		
		// With no unblocked viewport the drop counts as handled and nothing is shown. This check
		// also keeps the division below from dividing by zero.
		if (unlockedCount == 0) {
			return true;
		}
		
		// Integer division rounds the drop index down to the first index of its page of unlocked
		// viewports. For example, index 7 with 3 unlocked viewports gives 7/3*3 = 6.
		newSeries.setLastViewedPosition(index/unlockedCount*unlockedCount);
		getViewer().getImageWorkspace().relayoutImages();

		//Copy Position Index
		return showSeries(targetViewingSection, newSeries, index);
	}
	
	
	/**
	 * Shows the matching time series entry if the section has a single viewport
	 */
	protected void applyDefaultLayout(ViewingSectionModel droppedViewingSectionModel) {
		List viewportModels = droppedViewingSectionModel.getViewportModels();
		if (viewportModels.size() == 1) {
			
			DicomImage singleImage =  ((ImageViewportModel) viewportModels.get(0)).getDicomInformation();
			final TimeSeriesManager tsMgr = TimeSeriesManager.getInstance();
			
			// Only for a single-viewport section whose image belongs to a loaded time series. The
			// collection is replaced by the time series entry at that image's position.
			if (tsMgr.isLoaded(singleImage)) {
				final TimeSeries timeSeries = tsMgr.findTimeSeries(singleImage);
				droppedViewingSectionModel.setImageCollection(timeSeries.get(timeSeries.indexOf(singleImage)));
			}
		}
	}

	/**
	 * Restores the view state stored before the drop
	 */
	protected void restoreViewState(ViewingSectionModel destinationViewingSectionModel) {
				
		// Restores whatever saveViewState last stored. After clearSavedState this means null
		// series, display and annotation names, and scroll value 0.
		destinationViewingSectionModel.setMatrixDimension(savedDisplay);
		destinationViewingSectionModel.setImageCollection(savedSeries);
		destinationViewingSectionModel.getScrollModel().setValue(savedScrollValue);
		destinationViewingSectionModel.setAnnotationNames(savedImages);
	}
	
	
	
	protected void saveViewState(ViewingSectionModel viewingSectionModel) {
		savedSeries = viewingSectionModel.getImageCollection();
		savedDisplay = viewingSectionModel.getMatrixDim();
		savedScrollValue = viewingSectionModel.getScrollModel().getValue();
		savedImages = viewingSectionModel.getAnnotationNames();
	}

	/**
	 * Takes over the scroll position of another section showing the same series
	 */
	protected void syncViewportValue(ImageCollection droppedImageCollection, ViewingSectionModel viewingSectionModel) {
		
		// Only runs when the first image's series is visible. Otherwise the scroll value is left
		// as it is.
		if (!droppedImageCollection.getImage(0).hidden) {
			
			// -1 marks that no other section shows the same series. In that case the scroll
			// position falls back to the collection's sequence.
			int value = -1;
	        final ImageViewerModel imageViewer = getViewer().getCurrentImageView().getSeriesModel();
	        
	        for (int index = 0, count = imageViewer.getSectionCount(); index < count; index++) {
	            final ViewingSectionModel section = imageViewer.getSection(index);
	            // The section being filled is skipped, so its own old position is not copied. The
	            // first other matching section wins.
	            if (section.equals(viewingSectionModel)) {
	            	continue;
	            }
	            if (section.getImageCollection().isSameSeries(droppedImageCollection)) {
	            	
	            	final BoundedRangeModel scrollModel = section.getScrollModel();
	                value = scrollModel.getValue();
	                
	                break;
	            }
	        }
	        
	        if (value != -1) {
				viewingSectionModel.getScrollModel().setValue(value);
			} else {
				viewingSectionModel.getScrollModel().setValue(viewingSectionModel.getImageCollection().getLastViewedPosition());
			}
		}
	}
	
	/**
	 * update View
	 */
	protected void refreshOverlays(ImageViewportModel viewportModel) {

        final FunctionHost2 functionHost = getViewer().getViewerFunctions().getPanelModel();
        
        if (viewportModel.hasImageState()
                && viewportModel.getDicomInformation().autoRefresh
                && functionHost.getHostView().isOpen()) {
            functionHost.getHostView().refresh();
        }
    }
	
	/**
	 * Check viewer and features
	 */
	protected boolean checkFunctionAllowed(ImageViewport sourceImageViewport ,ViewingSectionModel droppedViewingSectionModel, ImageCollection image) {
		
		if (image.getImage(0).getImageStateModel().getDicomInformation().isVRT()) {
			final ViewFunction volView = getFunctionModel();
			// Returning true restores the saved state, and showSeries then reports the drop as not
			// handled. Only collections whose first image is volume enabled are checked, and only
			// when a viewport is given.
			if (sourceImageViewport != null && !volView.initVolumeRendering(sourceImageViewport.getModel(), image)) {
				
				//if not allowed restore the preview view
				restoreViewState(droppedViewingSectionModel);
				return true;
			}
		}		
		return false;
	}

	/**
	 *  @return the view function
	 */
	protected ViewFunction getFunctionModel() {
		return getViewer().getViewerFunctions().getPanelModel().getRotationHandler().getViewState();
	}

	protected void dropImage(final ImageViewportModel sourceImageViewportModel,  
			ViewingSectionModel droppedViewingSectionModel, 
			ImageCollection droppedImageCollection,
			int index) {

		focusViewport(droppedViewingSectionModel, droppedImageCollection.getImage(index));
		// Thumbnails of the viewer are hidden after every drop that reaches this point.
		sourceImageViewportModel.getViewingSection().getImageViewer().setThumbnailsVisible(false);
	}

	

	/**
	 * Focus given image in viewport
	 * show Image
	 */
	protected void focusViewport(ViewingSectionModel viewingSectionModel, DicomImage image) {
	
		final List viewportModels = viewingSectionModel.getViewportModels();
		
		for (int i = 0; i < viewportModels.size(); i++) {
			
			final ImageViewportModel viewportModel = (ImageViewportModel) viewportModels.get(i);
			
			// Viewports that suppress events are not considered. If no viewport shows the image,
			// the first viewport is focused.
			if (!viewportModel.isSuppressingEvents()) {
				DicomImage dicomInformation = viewportModel.getDicomInformation();
				
				if (dicomInformation != null && dicomInformation.equals(image)) {
					
					logDebug("focus imagevp#" + i);
					
					viewportModel.gainFocus();
					return;
				}
			}
		}

		// otherwise focus the first viewport
		viewingSectionModel.focusViewport(0);
	}
	
	/**
	 * Checks whether the section already shows the volume of the new collection
	 * @return if the two view have the same volumeRenderState
	 */
	
	protected boolean isSameVolume(ViewingSectionModel viewingSectionModel, ImageCollection newImageCollection) {
		
		final ImageCollection oldImageCollection = viewingSectionModel.getImageCollection();
		
		// An empty or non-volume old collection never counts as the same volume.
		if (oldImageCollection.size() == 0 || !oldImageCollection.getImage(0).getImageStateModel().getDicomInformation().isVRT()) {
			return false;
		}

		VolumeRenderState oldVolumeModel = getVolumeRegistry().getModel3(oldImageCollection.getImage(0).seriesInstanceUid);
		VolumeRenderState newVolumeModel = getVolumeRegistry().getModel3(newImageCollection.getImage(0).seriesInstanceUid);
		
		// A missing render state for the new series never counts as the same.
		if (newVolumeModel != null && newVolumeModel.equals(oldVolumeModel)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Drops a curved MPR image by showing its view
	 * @param droppedViewingSectionModel
	 * @param dicomImage
	 * @return true if feature image could be dropped
	 */
	protected boolean dropFeatureImage(ViewingSectionModel droppedViewingSectionModel, DicomImage dicomImage) {
		
		
		if (dicomImage instanceof CurvedMprModel) {			
			ViewModel.Mode type = ((CurvedMprModel) dicomImage).getViewType();
			getFeatureHandler().show(type, droppedViewingSectionModel);

			return true;
		}
		
		return false;
	}

	/**
	 * Get Instance of VolumeRegistry Singleton
	 */
	protected ViewerRegistry getVolumeRegistry() {
		return ViewerRegistry.getInstance();
	}	
	
	protected CurvedMprController getFeatureHandler() {		
		// A new controller is created on every call.
		return new CurvedMprController(treeModel.getViewer());
	}	
	
	protected boolean isDragAllowed() {
		return treeModel.getViewer().isDragEnabled();
	}

	/**
	 *  reset annotations
	 */
	protected void resetAnnotations() {

		if (LicenseManager.getInstance().isMammoOrTomo()) {
			MammoToolState mammoTab = getViewer().getViewerFunctions().getPanelModel().getMammoToolState();
	        // The current alignment is read before it is switched off, then passed to
	        // updateMammoAlign.
	        final boolean selected = mammoTab.getMammoAlign();
	        mammoTab.setMammoAlign(false);
	        mammoTab.updateMammoAlign(selected, false);
		}
	}
	
	protected void repaintViewer() {
        getViewer().getImageWorkspace().repaint(0L);
	}

/*==================================================================
 * (non-Javadoc)
 * @see com.fenvonor.jiveX.tools.events.NamedPropertyListener#propertyChange(java.beans.PropertyChangeEvent)
 *==================================================================*/	

	
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		
		if (evt instanceof ImageHoverEvent) {
			onViewportEvent((ImageHoverEvent) evt);
		} else if (evt instanceof ImageListEvent) {
			onImageListEvent((ImageListEvent) evt);
		} else if (evt instanceof ThumbnailCommandEvent) {
			onCommandEvent((ThumbnailCommandEvent) evt);
		}
	
	}

	
	private void onViewportEvent(final ImageHoverEvent evt) {
		
		switch (evt.getType()) {
			case IMAGE_CHANGED :
				logger.debug("ThumbnailTreeViewportEvent: IMAGE_CHANGED");
				
				final DicomImage oldImage = evt.getImage();
				final DicomImage newImage = evt.getOtherImage();
				// Exactly one of add, remove and replace can be true. When both images are null,
				// nothing changes.
				final boolean add = (oldImage == null && newImage != null);
				final boolean remove = (oldImage != null && newImage == null);
				final boolean replace = (oldImage != null && newImage != null);
				
				if (add) {
					interactionModel.addSelectedItem(newImage);
				}
				if (remove) {
					interactionModel.removeSelectedItem(oldImage);
				}
				if (replace) {
					interactionModel.replaceSelected(oldImage, newImage);
				}
				break;
			case IMAGE_HOVERED :
				logger.debug("ThumbnailTreeViewportEvent: IMAGE_HOVERED");
				interactionModel.setSelected(evt.getOtherImage());
				break;
			case IMAGE_UNHOVERED :
				logger.debug("ThumbnailTreeViewportEvent: IMAGE_UNHOVERED");
				// Leaving an image clears the single selection.
				interactionModel.setSelected((DicomImage) null);
				break;
			default :
				break;
		}
		
	}

	private void onImageListEvent(final ImageListEvent evt) {
		switch (evt.getType()) {
			case CLEAR_ALL :
				logger.debug("ThumbnailTreeVisibilityEvent: CLEAR_ALL");
				interactionModel.clearSelectedItems();
				break;
			case REMOVE_IMAGES :
				logger.debug("ThumbnailTreeVisibilityEvent: REMOVE_IMAGES");
				interactionModel.removeSelectedItems(evt.getImages());
				break;
			default :
				break;		
		}
		
	}

	private void onCommandEvent(final ThumbnailCommandEvent evt) {
		// The constant comes first, so a null type is ignored like any other non-EXECUTE type.
		if (ThumbnailCommandEvent.CommandType.EXECUTE.equals(evt.getType())) {
			logger.debug("ThumbnailTreeCommandEvent: EXECUTE");
			getCommandHandler().applyAction(evt.getAction());
		}
	}

	@Override
	public String getName() {
		// Subclasses report their own simple class name.
		return getClass().getSimpleName();
	}

}
