/*
 * Keeps a CineModel2's frame and range models in step with an image viewport and moves the
 * viewport to each frame the cine reports. setCineModel and setImageViewportModel swap their
 * target by unregistering listeners, storing the new reference, recomputing the cine ranges with
 * updateCineModel and registering again. Viewport image and image-state changes trigger a recount,
 * and cine callbacks arrive through a CineViewportListener that calls onCineStarted, onCineStopped
 * and onCineFrameChanged. A chain of property listeners follows the editor manager's annotation
 * controller, so switching to any tool other than CurveContextMenu stops playback.
 */
package com.fenvonor.jiveX.viewer.components.cine.view;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.imaging.lut.LutState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.annotation.ViewerMouseTool;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationController;
import com.fenvonor.jiveX.viewer.components.imageviewport.model.ImageViewportAdapter;
import com.fenvonor.jiveX.viewer.components.imageviewport.model.ImageViewportEvent;
import com.fenvonor.jiveX.viewer.components.imageviewport.model.ImageViewportListener;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineEvent;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineModel;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineModel2;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineListener;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoundedRangeModel;
import javax.swing.SwingUtilities;

/**
 * CineViewportUpdater keeps the ImageViewportModel and the CineModel in sync
 * and sets the current image of the ImageViewport according to the
 * CineModels current image.
 */
public class CineViewportUpdater {

	/**
	 * Package-visible and static so CineViewportListener can hand the same logger to its start and
	 * stop tasks.
	 */
	static Logger LOG = LoggerFactory.getInstance("jx.vb.cine.viewportupdater");

	protected ImageViewportModel imageViewportModel;
	protected CineModel2 cineModel;
	/**
	 * Series and size recorded at the last cine range update; updateSeriesRange resets the cine
	 * range only when either differs, and setImageViewportModel compares against currentSeries to
	 * skip redundant rebinds.
	 */
	protected ImageCollection currentSeries = null;
	protected int currentSeriesSize = -1;
	/**
	 * Set in onCineStarted from the current image's multiFrame flag, and reset to null when the
	 * start is refused or the cine stops.
	 */
	protected Boolean savedLoopState = null;

	/**
	 * Cached from the viewport image by updateCineModel; it selects the frame-within-image path
	 * over the image-within-series path in showFrame and onCineStopped.
	 */
	protected boolean multiFrame = false;

	protected MainAccessor editorManager;

	/**
	 * One fixed instance, so the object passed to addCineListener is the same one later passed to
	 * removeCineListener.
	 */
	private CineListener cineCallbacks = new CineViewportListener(this);

	/**
	 * The editor manager is set first so the tool watch is live; listeners are attached only by
	 * the second setter, since registerListeners returns early while the viewport is still null.
	 */
	public CineViewportUpdater(CineModel2 model, ImageViewportModel viewportModel, MainAccessor manager){
		setEditorManager(manager);
		setCineModel(model);
		setImageViewportModel(viewportModel);
	}

	/**
	 * Destroys this instance in order to get the memory freed. Note: This
	 * instance may not be used after this method was called.
	 */
	public void clear() {
		// Listeners are removed before the references are nulled, because unregisterListeners does
		// nothing once either model is null.
		if (cineModel != null){
			cineModel.stop();
		}
		unregisterListeners();
		setImageViewportModel((ImageViewportModel) null);
		setCineModel((CineModel2) null);
		setEditorManager((MainAccessor) null);
	}
	
	/**
	 * @param model The cineModel to set
	 */
	public synchronized void setCineModel(CineModel2 model){
		// Identity check: passing the current model again, null included, changes nothing.
		if (model == cineModel){
			return;
		}
		unregisterListeners();
		cineModel = model;
		updateCineModel(); // update the model
		registerListeners();
	}
	
	public synchronized void setImageViewportModel(ImageViewportModel viewportModel){
		// Skips work only when the same non-null viewport still shows the series recorded at the
		// last update; the same viewport with a changed series still goes through a full rebind.
		if ((viewportModel == imageViewportModel) && (viewportModel != null) && (viewportModel.getViewingSectionModel().getCurrentSeries() == currentSeries)){
			return; // no need to update anything
		}
		// While playing, viewport switches are refused so the running cine keeps its target;
		// onCineStopped calls this setter again afterwards.
		if(cineModel != null && cineModel.isRunning()){
			LOG.debug("setImageViewportModel() ignored:cine isRunning");
			return;
		}
		unregisterListeners();
		imageViewportModel = viewportModel;
		updateCineModel();
		registerListeners();
	}
	
	/**
	 * Unlike setImageViewportModel, rebinds without the identity or running checks and also seeds
	 * the frame rate; both the viewport and the cine model must be non-null here.
	 */
	public void initImageViewportModel(ImageViewportModel aViewportModel) {
		unregisterListeners();
		imageViewportModel = aViewportModel;
		updateCineModel();
		// The rate comes from the first non-zero source: image state, cine model, image, then
		// ViewerConstants.DEFAULT_FRAME_RATE. The state and image rates are truncated before their
		// zero test, so 0.5 falls through, while the cine rate is tested before truncation; e.g.
		// state 0 and cine 12.7 give 12.
		int defaultFrameRate = (int) aViewportModel.getImageState().getFrameRate(); // default cine speed cached in the
		// ImageState
		if (defaultFrameRate == 0.0) {
			// ...otherwise from cine speed provided by the cine model
			if(cineModel.getFrameRate() != 0){
				defaultFrameRate = (int)cineModel.getFrameRate();
			} else {
				defaultFrameRate = (int) aViewportModel.getImage().frameRate;
				
				// or finally use default cine speed constant
				if (defaultFrameRate == 0.0) {
					defaultFrameRate = ViewerConstants.DEFAULT_FRAME_RATE;
				}
			}
		}
		cineModel.getFrameRateModel().setValue(defaultFrameRate);
		registerListeners();
	}

	/**
	 * Sets the CineModels internal values according to the
	 * ImageViewportModel.
	 */
	private synchronized void updateCineModel() {
		// With no viewport the frame model is emptied to 0..0, while a viewport with cine disabled
		// leaves both range models untouched.
		if (cineModel == null) {
			return;
		}
		if (imageViewportModel != null) {
			if (!imageViewportModel.isCineEnabled()){
				return;
			}
			DicomImage image = imageViewportModel.getImage();
			// A null image counts as single-frame and goes down the series path.
			multiFrame = (image != null ? image.multiFrame : false);
			if (multiFrame) {
				updateMultiFrameRange(imageViewportModel);
			} else {
				updateSeriesRange(imageViewportModel);
			}
		} else {
			cineModel.getFrameModel().setRangeProperties(0, 0, 0, 0, false);
		}
	}

	/**
	 * Fills the frame model with the image's current frame and makes the cine range span every
	 * frame of the image.
	 */
	private void updateMultiFrameRange(ImageViewportModel aViewportModel){
		BoundedRangeModel frameCounter = cineModel.getFrameModel();
		DicomImage image = aViewportModel.getImage();
		int frameCount = (image == null ? 0 : image.numberOfFrames);
		if (frameCount > 0) {
			ImageState imageState = aViewportModel.getImageState();
			// A missing image state or pixel data state leaves both models as they were.
			if (imageState == null){
				return;
			}
			PixelDataState pixelDataState = imageState.getPixelDataState();
			if (pixelDataState == null){
				return;
			}
			
			// getCurrentFrame is 0-based and the frame model 1-based; e.g. frame 4 of 10 gives
			// value 5, while -3 clamps to 1 and 15 clamps to 10.
			int currentFrame = pixelDataState.getCurrentFrame();
			frameCounter.setRangeProperties(Math.min(Math.max(currentFrame+1, 1),
					frameCount), 0, 1, frameCount, false);
			
			cineModel.getRangeModel().setRangeProperties(1, 0, 1, frameCount, true);
		} else {
			cineModel.getFrameModel().setRangeProperties(0, 0, 0, 0, false);
		}
	}

	/**
	 * @param aViewportModel
	 */
	protected void updateSeriesRange(ImageViewportModel aViewportModel) {
		// The frame model value is the 1-based position of the viewport image in the series, and
		// the cine range comes from the first image's frameRange.
		BoundedRangeModel frameCounter = cineModel.getFrameModel();
		ImageCollection series = aViewportModel.getViewingSectionModel().getSeries();
		if(series == null){
			frameCounter.setRangeProperties(0, 0, 0, 0, false); // initialize range model
			return;
		}
		
		int frameCount = series.size();
		if (frameCount > 0 && aViewportModel.isSeriesMode()) {
			// MIXED content means the frames can't be counted, so both models are emptied instead
			// of filled.
			boolean frameCountKnown = (series.getContentType() != ImageCollection.ContentType.MIXED);
			int currentFrame = series.indexOf(aViewportModel.getImage()) + 1;
			// Clamped into 1..frameCount; e.g. an image at index 2 of 8 gives 3, and a position of
			// 0 or less gives 1.
			int minimum = Math.min(Math.max(currentFrame, 1), frameCount);
			if (frameCountKnown){
				frameCounter.setRangeProperties(minimum, 0, 1, frameCount,false);
			} else {
				frameCounter.setRangeProperties(0, 0, 0, 0, false);
			}
			
			// The cine range is reset only on a new series object or a changed size; minimum and
			// frameCount are reused for the first image's frameRange bounds.
			if ((series != currentSeries) || (currentSeriesSize != series.size())) {
				minimum = series.getImage(0).frameRange.getMinimum();
				frameCount = series.getImage(0).frameRange.getMaximum();
				BoundedRangeModel cineRange = cineModel.getRangeModel();
				if (frameCountKnown) {
					cineRange.setRangeProperties(minimum, 0, minimum, frameCount, false);
				} else {
					cineRange.setRangeProperties(0,0,0,0,false);
				}
				currentSeries = series;
				currentSeriesSize = series.size(); // remember for detection of changes in the series
			}
		} else {
			// An empty series or a viewport outside series mode clears only the frame model and
			// keeps the recorded series.
			frameCounter.setRangeProperties(0, 0, 0, 0,false); // initialize range model
		}
	}

	/**
	 * Returns early unless both models are set. When a series has already been recorded, listeners
	 * are removed first, so the adds below replace rather than double an earlier registration.
	 */
	private synchronized void registerListeners() {
		if ((imageViewportModel == null) || (cineModel == null)) {
			return;
		}
		if ((imageViewportModel.getViewingSectionModel() != null) && (currentSeries != null)){
			unregisterListeners(); // unregister listeners
		}
		cineModel.addCineListener(getCineListener());
		imageViewportModel.addImageViewportListener(imageEditorListener);
	}

	/**
	 * Does nothing unless both models are set, which is why callers unregister before changing
	 * either reference.
	 */
	private synchronized void unregisterListeners() {
		if ((imageViewportModel == null) || (cineModel == null)) {
			return;
		}
		imageViewportModel.removeImageViewportListener(imageEditorListener);
		cineModel.removeCineListener(getCineListener());
	}

	/** 
	 * @param cModel
	 */
	private void showFrame(final CineModel cModel, int currentImageIndex, boolean ForceSetImageState) {
		// display the new frame
		ImageViewportModel cineViewportModel = null;
		// The target is the cine's own viewport, or this updater's viewport when the cine has
		// none; unless the state is forced, a different cine viewport is replaced by this
		// updater's viewport.
		if (cModel != null) {
			cineViewportModel = cModel.viewportModel;
		} 
		if(cineViewportModel == null){
			cineViewportModel = imageViewportModel;
		}
		if (!ForceSetImageState && !cineViewportModel.equals(imageViewportModel)){
			cineViewportModel = imageViewportModel; // show frame in viewer which has cine currently registered
		}
		// Multi-frame: set a frame inside the current image. Otherwise: move to the image at
		// currentImageIndex in the cine's series.
		if (multiFrame) {
			ImageState imageState2 = cineViewportModel.getImageState();
			PixelDataState ds = imageState2.getPixelDataState();
			
			if(ForceSetImageState){
				ds.setClean(true);
			}
			ImageState imageState = cineViewportModel.getImageState();
			PixelDataState pixelDataState = imageState.getPixelDataState();
			
			LutState image = cineViewportModel.getViewingSectionModel().getImageStateCache().getImageState(cineViewportModel.getImage()).getLutState();
			
			boolean activated=false;
			try {	
				// When the pixel data state reports 3, the license is checked and a wait cursor is
				// shown around setFrame; activated records that the cursor must be reset later.
				if(pixelDataState.getState()==3) {
					// without the required license the frame is not shown
					if (imageViewportModel.getImage().isLicenseRequired() && !LicenseManager.getInstance().isLicensed()) {
						return;
					}
                    activated = true;
                    Cursor cursor = CursorFactory.getWaitCursor();
                    editorManager.getMainFrame().setCursor(cursor);
                    editorManager.getMainFrame().setCurrentCursor(cursor);
                }
				cineViewportModel.getImage().setFrame(currentImageIndex, image, pixelDataState);
			} catch (Exception e) {
				LOG.error("Exception while setting frame. ", e);
				editorManager.getMainFrame().resetCursor();
			}finally {
                // The license return leaves activated false, so no reset is queued; after an
                // exception the cursor is reset at once and, if activated, again on the event
                // thread.
                if (activated) {
                    SwingUtilities.invokeLater(new CursorResetTask(CineViewportUpdater.this));
                }
            }
			cineViewportModel.refresh();
			// Forced and cine-enabled: this updater's frame model copies the other cine's frame
			// value and bounds.
			if (ForceSetImageState && cModel != null && cineViewportModel.isCineEnabled()){
				cineModel.getFrameModel().setRangeProperties(cModel.frameModel.getValue(), 0, cModel.frameModel.getMinimum(), cModel.frameModel.getMaximum(), true);
			}
		} else { // single frame images of a series
			// The index must lie inside the cine's series; e.g. index 5 in a 5-image series is
			// skipped.
			if(cModel!=null && cModel.viewportModel!=null && cModel.series!=null && (currentImageIndex>=0) && (currentImageIndex < cModel.series.size())) {
				DicomImage di = cModel.series.getImage(currentImageIndex);
				// Forced: apply the cached image state to the cine's own viewport. Otherwise: with
				// one viewport move the section's image index, with a grid show the image in this
				// updater's viewport.
				if(ForceSetImageState){
					ImageState imageState = cModel.viewportModel.getViewingSectionModel().getImageStateCache().getImageState(di);
					if(imageState != null){
						cModel.viewportModel.setImageState(di, imageState);
					}
				}else{
					ViewingSectionModel cineViewingSectionModel = cineViewportModel.getViewingSectionModel();
					if (cineViewingSectionModel == null){
						return;
					}
					if (cineViewingSectionModel.getViewportGrid().getViewportList().getSize() == 1){
						BoundedRangeModel model = cineViewingSectionModel.getImageIndexModel();
						if (model.getValue() != currentImageIndex) {
							model.setValue(currentImageIndex);
						}
					} else {
						cineViewingSectionModel.showImage(di, imageViewportModel);
					}
				}
			}
		}
	}

	/**
	 * Sets the editor manager and moves the listener for the
	 * "imageViewportEditorManager" property from the old to the new one.
	 * @param aEditorManager
	 */
	public void setEditorManager(MainAccessor aEditorManager){
		// Synthetic property events make editorManagerListener move its editorHandler watch from
		// the old manager's annotation controller, whose new value is null, to the new manager's
		// controller.
		MainAccessor oldManager = editorManager;
		if (oldManager == aEditorManager){
			return;
		}
		if (oldManager != null){
			oldManager.removePropertyChangeListener(editorManagerListener);
			editorManagerListener.propertyChange(new PropertyChangeEvent(
					oldManager, "imageViewportEditorManager",
					(oldManager).getImageViewportEditorManager(), null));
		}
		editorManager = aEditorManager;
		if(aEditorManager!=null){
			aEditorManager.addPropertyChangeListener(editorManagerListener);
			editorManagerListener.propertyChange(new PropertyChangeEvent(
				aEditorManager, "imageViewportEditorManager", null, 
				(aEditorManager).getImageViewportEditorManager()));
		}
	}
	
	/**
	 * Tracks one AnnotationController at a time and keeps editorHandlerListener registered on only
	 * that one; a null controller just detaches it.
	 */
	private PropertyChangeListener editorManagerListener = new PropertyChangeListener(){
		private AnnotationController currentManager = null;

		public void propertyChange(PropertyChangeEvent evt) {
			String name = evt.getPropertyName();
			if (!name.equals("imageViewportEditorManager")){
				return;
			}
			AnnotationController newManager = (AnnotationController) evt.getNewValue();
			if (newManager == currentManager){
				return;
			}
			if (currentManager != null){
				currentManager.removePropertyChangeListener(editorHandlerListener);
			}
			currentManager = newManager;
			if (currentManager != null){
				currentManager.addPropertyChangeListener(editorHandlerListener);
			}
		}
	};

	private PropertyChangeListener editorHandlerListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if (!"editorHandler".equals(evt.getPropertyName())) return;

			ViewerMouseTool newtool = (ViewerMouseTool) evt.getNewValue();

				// Any tool other than CurveContextMenu stops the cine, including a null tool.
				if (cineModel != null && !(newtool instanceof CurveContextMenu)){
					cineModel.stop();
				}
			}


	};

	// updates the cine model when the viewport's value has actually changed
	private ImageViewportListener imageEditorListener = new ImageViewportAdapter() {
		@Override
		public void imageChanged(ImageViewportEvent event) {
			handleChange(event);
		}

		@Override
		public void imageStateChanged(ImageViewportEvent event) {
			handleChange(event);
		}

		private void handleChange(ImageViewportEvent event) {
			// Reference comparison: an event whose old and new values are the same object causes
			// no recount.
			if (event.getNewValue() != event.getOldValue()) {
				updateCineModel();
			}
		}
	};

	/**
	 * Overrides must keep returning the same object, or removeCineListener will not find what was
	 * added.
	 */
	protected CineListener getCineListener() {
		return cineCallbacks;
	}

	/**
	 * Called when the cine has stopped. Sets the current image of the image
	 * viewport to that of the cine model and repaints the selected image list.
     */
	public void onCineStopped() {
		// With a single viewport, the section's image index moves to where the cine ended: for
		// multi-frame, the index of viewport 0's image in the current series; otherwise the frame
		// value minus one, e.g. frame 7 gives index 6.
		if (imageViewportModel != null){
			// Set the current image of the image viewport to that of the cine model 
			ViewingSectionModel viewingSectionModel = imageViewportModel.getViewingSectionModel();
			if (viewingSectionModel.getViewportGrid().getViewportList().getSize() == 1){
				int newIndex;
				if (multiFrame){
					newIndex = viewingSectionModel.getCurrentSeries().indexOf(viewingSectionModel.getViewportModel(0).getImage());
				} else {
					newIndex = cineModel.getFrameModel().getValue()-1;
				}
				viewingSectionModel.getImageIndexModel().setValue(newIndex);
			}
		}
		
		// setImageViewportModel refuses while the cine reports running, so this rebind only takes
		// effect once the model has stopped.
		FunctionPanelManager controlPanel = editorManager.getFunctionPanelManager();
		if (controlPanel != null){
			
			setImageViewportModel(controlPanel.getPanel().getImageViewport().getViewportModel());
			// implicit update of the image in viewport
			ImageState imageState = imageViewportModel.getImageState();
			if (imageState != null){
				imageState.getFilterChain().update(); // force filter chain update
			}
			if (LOG.debugIsEnabled()){
				LOG.debug("cineStopped() viewportModel reseted");
			}
		}
		
		// In a multi-viewport view, scrolling is reset in every viewport first and applied only in
		// a second, separate pass.
		ImageViewer instance = imageViewportModel.getViewingSectionModel().getImageViewer();
		
		if(!instance.isSingleView()){ // multi image scrolling
			int numImages = instance.getViewportCount();
			for(int i=0; i < numImages; i++){
				instance.getViewport(i).resetScrolling();
			}
			for(int i=0; i < numImages; i++){
				instance.getViewport(i).applyScrolling();
			}
		} 
		
		// The cine model is pointed at the selected image list, and whichever of its strip or
		// viewport exists is repainted.
		ImageList selectedImageList = editorManager.getSelectedImageList();
		cineModel.setImageList(selectedImageList);
		
		if(selectedImageList.getImageStrip()!=null){
			selectedImageList.getImageStrip().repaint();
		}else{
			selectedImageList.getImageViewport().repaint();
		}
		savedLoopState = null;
	}

	/**
	 * Called when the cine has started. Stops the cine again if it must not
	 * run for the current viewport.
	 */
	public void onCineStarted() {
		// Runs later on the event thread, so the cine may already have stopped by then; in that
		// case nothing happens.
		if(!cineModel.isRunning()) return;
		if (imageViewportModel != null) {
		
			// Playback is refused in multi-frame mode, and also when a single-frame image is shown
			// but its series holds a multi-frame image; e.g. a three-image series with one
			// multi-frame image, showing a single-frame one, stops.
			if(imageViewportModel.isMultiFrameMode()){
				cineModel.stop();
			}else{
				savedLoopState = imageViewportModel.getImage().multiFrame; // saved for undo when the cine stops
				ImageCollection series = imageViewportModel.getViewingSectionModel().getCurrentSeries();
				int size = series.size();
				boolean multiframeDisplayed = false;
				for (int i=0; i<size; i++){
					// |= means one multi-frame image anywhere in the series is enough to set the
					// flag.
					multiframeDisplayed |= series.getImage(i).multiFrame;
				}
				if (imageViewportModel.getImage().multiFrame || !multiframeDisplayed) {
					LOG.debug("cineStarted");
				} else {
					cineModel.stop();
					savedLoopState = null;
				}
			}	
		}
	}
	
	public void onCineFrameChanged(CineEvent event) throws ThreadDeath {
		// Frames are ignored when this updater has no cine model or the event's viewport is in
		// multi-frame mode. Frame values are 1-based, so value 1 becomes index 0.
		final CineModel cine = event.getCineModel();
		try {
			boolean isMultiFrame = false;
			if(cine.viewportModel!=null){
				isMultiFrame = cine.viewportModel.isMultiFrameMode();
			}	
			if(this.cineModel == null || isMultiFrame) {
				return; // ignore frame changes 
			}
			int currentImageIndex = cine.frameModel.getValue()-1;
			// While this cine runs or the event's controller is inactive, only events from a cine
			// other than the current one are shown, with forced state; otherwise the frame is
			// shown unforced.
			if (this.cineModel.isRunning() || (cine.controller != null && !cine.controller.isActive())){
				if (cine != this.cineModel.getCurrentCine()){
					showFrame(cine, currentImageIndex, true);
				}
			} else {
				showFrame(cine, currentImageIndex, false);
			}
			if (LOG.debugIsEnabled())
				LOG.debug("cineFrameChanged() currentImageIndex=" + currentImageIndex);
		} catch (Throwable e) {
			// Errors are logged rather than thrown back to the cine's caller; ThreadDeath is
			// rethrown so thread termination still goes through.
			if (e instanceof ThreadDeath){
				throw (ThreadDeath) e; // VM is shutting down
			}
			LOG.error("cineFrameChanged failed:" + e, e);
		}
	}
}
