package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.dicomTk.imaging.ImageTransform;
import com.fenvonor.dicomTk.imaging.lut.LutImage;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateStore;
import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.dicomTk.util.replace.PlaceholderReplacer;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineModel2;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationUtilities;
import com.fenvonor.jiveX.viewer.components.function.sort.TimePoint;
import com.fenvonor.jiveX.viewer.components.function.volumeRendering.VolumeRenderingActions;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.SelectionNotifier;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport.model.ImageViewportActions;
import com.fenvonor.jiveX.viewer.components.imageviewport.model.ImageViewportImageListener;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.DefaultMatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.mousetool.ImageViewerMouseTool;
import com.fenvonor.jiveX.viewer.components.mousetool.MouseToolManager;
import com.fenvonor.jiveX.viewer.components.annotation.SingleViewEditorHandler;
import com.fenvonor.jiveX.viewer.components.annotation.ViewerMouseTool;
import com.fenvonor.jiveX.viewer.components.registration.PostImageRegistration;
import com.fenvonor.jiveX.viewer.components.selection.SelectionManager;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomosynthesisRegistry;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeSelection;
import com.fenvonor.jiveX.viewer.components.multiview.LayoutConstants;
import com.fenvonor.jiveX.viewer.components.multiview.MatrixDimHolder;
import com.fenvonor.jiveX.viewer.components.multiview.MatrixDimListener;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.events.AnnotationEvent;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.events.ui.action.FocusChangeNotifier;
import com.fenvonor.jiveX.viewer.events.TextEvent;
import com.fenvonor.jiveX.viewer.displayseries.DisplaySeriesEvent;
import com.fenvonor.jiveX.viewer.model.CopyableViewerModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.jiveX.viewer.model.registry.ObjectRegistry;
import com.fenvonor.jiveX.viewer.curvedmpr3.CurvedMprView;
import com.fenvonor.rendering.label.BaseLabel;
import com.fenvonor.rendering.settings.CmprRendererSettings;
import com.fenvonor.rendering.settings.DefaultRendererSettings;
import com.fenvonor.rendering.settings.MprRendererSettings;
import com.fenvonor.rendering.settings.RendererSettings;
import com.fenvonor.rendering.settings.VtkRendererSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Represents one Viewing Section. A Viewing Section groups the image viewport
 * models of the particular Viewing Section.
 */
public class ViewingSectionModel implements LayoutConstants, PropertyChangeListener {

	static final Logger logger = LoggerFactory.getInstance("jx.vb.viewingsection");

	public static ActionEvent UPDATEACTIONEVENT = new ActionEvent("UPDATEACTIONEVENT", 4242, "UPDATEACTIONEVENT");

	/** ImageViewer. */
	private ImageViewerModel imageViewer;

	/** List of ImageViewportModels. */
	private List<ImageViewportModel> imageViewportModels;

	/**
	 * Represents whether this model is read-only or not.
	 */
	private boolean readOnly = false;

	/** Is the dual monitor adjustment border visible? */
	private boolean dualMonitorBorder;

	/** Focused state. */
	private boolean focused = false;

	/** Instance variable that indicates whether the ViewingSection is selected */
	private boolean viewportSelectedFlag = false;

	/** Focused registered. */
	private boolean focusedRegistered = false;

	/** Show registration icon. */
	private boolean showRegistrationIcon = false;

	/** Index of Viewport which is focused atm. */
	private int focusedIndex;

	/** Index of this ViewingSection in ImageViewer. */
	private int viewingSectionIndex;

	/** Property change and matrix dimension listeners. */
	private EventListenerList listenerList = null;

	/** Index of last focused viewport. */
	private int lastFocusedIndex = -1;

	/** ViewportSize. */
	protected Dimension viewportSize = new Dimension();

	private boolean suppressSelectionEvents = false;

	private boolean imageCollectionAutoInsert = true;

	/** Cached dicom info title. To prevent making replacements again and again. */
	private String dicomInfoTitle;

	private boolean sliderFlag = false;

	private boolean showAnnotations = false;

	/**
	 * This is static, so it is shared by every viewing section.
	 */
	private static boolean viewportSelectedStatic = false;

	private RendererSettings renderingCache = new DefaultRendererSettings();

	/**
	 * Overrides setDim so that a change of the matrix adds or removes viewport models.
	 */
	private MatrixSelectionModel matrixSelectionModel = new ViewportSelectionModel();

	/**
	 * The main accessor on which this model works.
	 */
	protected MainAccessor viewer;

	private ImageCollection imageCollection = new ImageCollection();

	/** The cached imagecollection which is the largest collection ever displayed. */
	private ImageCollection imageCollectionCache = new ImageCollection();

	/**
	 * A backuped collection to restore the collection later after a pstate is simulated.
	 */
	private ImageCollection imageCollectionBackup = null;

	/**
	 * Image state models of the images in the image collection; created lazily.
	 */
	private CopyableViewerModel imageStateModelManager = null;

	/** Actions for querying the state. */
	private ViewingSectionActions viewportActions = null;

	/**
	 * The accessor for ImageCollection's BoundedRangeModel.
	 */
	private ViewingSectionNavigator imageCollectionBoundedRangeHolder = null;

	/** For fast access. */
	private int blockedViewportCount = 0;

	ImageViewportActions sectionActions = null;

	private boolean updateEnabled = true;

	/** Listener */
	private ImageViewportImageListener imageViewportListener;

	/** Viewport layouter. */
	private ViewportLayouter viewportLayouter;

	private boolean presentationStateVisible = false;

	/**
	 * the Scout to be painted.
	 */
	private ScoutView scout;

	private boolean showScouts;

	private boolean pendingFocus = false;

	private boolean showAnnotationsOverride = false;

	/**
	 * Listener to the navigator.
	 */
	private ChangeListener navigatorListener = new ChangeListener() {
		@Override
		public void stateChanged(final ChangeEvent e) {
			if (logger.debugIsEnabled()) {
				logger.debug("recieved " + e + " from ViewingSectionModelNavigator");
			}
			// Suppressed while insertNewImage adds an image and no free viewport is left.
			if (!suppressSelectionEvents) {
				ViewportLayouter.layoutImageViewportModels(ViewingSectionModel.this);
			}
		}
	};

	private boolean invertedWindowingFlag = false;

	private boolean filterNotBlocked = true;

	private boolean showWaveform = false;

	private List annotations = new ArrayList();

	private boolean registrationIconVisible;

	/**
	 * Updates the scroll range when the series of the current image is completely loaded.
	 */
	private NamedPropertyListener imageListListener = new NamedPropertyListener() {
		@Override
		public String getName() {
			return "ViewingSectionModel";
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event instanceof ImageListEvent) {
				ImageListEvent imageListEvent = (ImageListEvent) event;
				if (imageListEvent.getType() == ImageListEvent.ImageListEventType.END_OF_SERIES) {
					String seriesUid = imageListEvent.getSeriesInstanceUid();
					// Reacts only when the finished series is the one this section shows.
					if (imageCollection.size() != 0 && getImageCollectionModel().belongsToSeries(seriesUid)) {
						updateScrollRange();
					}
				}
			}
		}
	};

	/**
	 * Applies collections that are sent to this viewing section.
	 */
	private NamedPropertyListener viewingSectionEventListener = new NamedPropertyListener() {
		@Override
		public String getName() {
			return "ViewingSectionModel";
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event instanceof DisplaySeriesEvent) {
				DisplaySeriesEvent displaySeriesEvent = (DisplaySeriesEvent) event;
				if (displaySeriesEvent.getViewingSectionIndex() == getViewingSectionIndex()) {
					ImageCollection collection = displaySeriesEvent.getImageCollection();
					if (collection == null) {
						reset();
						return;
					}
					// Collections are compared by id; the same id leaves the section unchanged.
					if (getImageCollection().getId() != collection.getId()) {
						setImageCollection(collection);
					}
				}
			}
		}
	};

	public ViewingSectionModel() throws Exception {
		imageViewportModels = new Vector<ImageViewportModel>();

		viewportLayouter = new ViewportLayouter(this);
		initListeners();
		initNavigator();

		viewportActions = new ViewingSectionActions(this);

		// If there is no imageViewportModel yet -> Insert one
		if (getImageViewportModelCount() == 0) {
			// Always taken for a new instance, so every section starts with one viewport at index
			// 0.
			addImageViewportModel(new ImageViewportModel(this, 0));
		}

	}

	/**
	 * Init Navigator.
	 */
	private void initNavigator() {
		imageCollectionBoundedRangeHolder = new ViewingSectionNavigator(this);
		imageCollectionBoundedRangeHolder.getRangeModel().addChangeListener(navigatorListener);
	}

	/**
	 * Init listeners.
	 */
	private void initListeners() {
		imageViewportListener = new ViewportEventListener(this);
		EventRegistry.register(RVEventGroup.VB_ImageList, imageListListener);
		EventRegistry.register(RVEventGroup.VB_ViewingSection, viewingSectionEventListener);
	}

	/**
	 * Dispose.
	 */
	public void dispose() {

		// Remove listeners
		EventRegistry.unregister(RVEventGroup.VB_ImageList, imageListListener);
		EventRegistry.unregister(RVEventGroup.VB_ViewingSection, viewingSectionEventListener);

		// dispose expects setImageViewer to have been called, since the viewer is used without a
		// check.
		imageViewer.removePropertyListener((PropertyChangeListener) this);
		if (viewportLayouter != null) {
			viewportLayouter.suspend();
			viewportLayouter = null;
		}

		stopCine();

		imageCollection.clear();
		imageCollectionCache.clear();
		imageCollectionBackup = null;
		presentationStateVisible = false;
		imageStateModelManager.clear();

		// Dispose Viewports
		int count = getImageViewportModelCount();
		// The count is read once before the loop and index 0 is removed every time, because each
		// removal shrinks the list.
		for (int i = 0; i < count; i++) {
			removeImageViewportModel(0);
		}

		if (imageCollectionBoundedRangeHolder != null) {
			imageCollectionBoundedRangeHolder.getRangeModel().removeChangeListener(navigatorListener);
			imageCollectionBoundedRangeHolder.dispose();
			imageCollectionBoundedRangeHolder = null;
		}

		if (viewportActions != null) {
			viewportActions = null;
		}
	}

	/**
	 * Return Blocked viewport count.
	 * 
	 * @return BlockedViewport.
	 */
	private int getBlockedViewportCount() {
		return blockedViewportCount;
	}

	/**
	 * Return Current ViewportLayout.
	 * 
	 * @return Actions for querying the viewportlayout.
	 */
	public ViewingSectionActions getViewportLayout() {
		return viewportActions;
	}

	/**
	 * @return count of unblocked viewports
	 */
	public int getUnblockedViewportCount() {
		int count = 0;
		for (ImageViewportModel m : imageViewportModels) {
			if (!m.isBlocked()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Set image viewer.
	 * 
	 * @param imageViewer
	 *            - imageViewer to set.
	 */
	public void setImageViewer(final ImageViewerModel imageViewer) {
		this.imageViewer = imageViewer;
		if (sectionActions == null) {
			sectionActions = new ImageViewportActions(imageViewer.getThumbnailPanel().getActionContext());
		}
		imageViewer.addPropertyListener((PropertyChangeListener) this);
	}

	/**
	 * Return image viewer.
	 * 
	 * @return imageViewer.
	 */
	public ImageViewerModel getImageViewer() {
		return imageViewer;
	}

	/**
	 * Add ImageViewportModel.
	 * 
	 * @param imageViewportModel
	 *            - to add.
	 */
	private synchronized void addImageViewportModel(final ImageViewportModel imageViewportModel) {

		if (logger.debugIsEnabled()) {
			logger.debug("addImageViewportModel(\n\t" + imageViewportModel + ")");
		}
		stopCine();
		int oldSize = imageViewportModels.size();
		// Adding the same model twice throws; cine has already been stopped at that point.
		if (imageViewportModels.contains(imageViewportModel)) {
			throw new RuntimeException("ImageViewportModel already inserted:" + imageViewportModel);
		}

		imageViewportModels.add(imageViewportModel);
		// The count event fires before the blocked count is recomputed, so its listeners still see
		// the old blocked count.
		fireViewportCountChanged(oldSize);
		updateBlockedViewportCount();

		imageViewportModel.addImageListener(imageViewportListener);

		imageViewportModel.addPropertyChangeListener(this);
	}

	/**
	 * Remove ImageViewport.
	 * 
	 * @param index
	 *            - the index to use for removal.
	 */
	private void removeImageViewportModel(final int index) {
		ImageViewportModel ivm = getImageViewportModel(index);
		if (ivm!=null) {
			ivm.removeImageListener(imageViewportListener);
			ivm.removePropertyChangeListener(this);
			int oldSize = imageViewportModels.size();
			imageViewportModels.remove(index);
			fireViewportCountChanged(oldSize);
			updateBlockedViewportCount();
		}
	}

	/**
	 * Fire viewport count change.
	 * 
	 * @param oldSize
	 *            - the size to use.
	 */
	private void fireViewportCountChanged(final int oldSize) {
		int newSize = getImageViewportModelCount();
		if (newSize != oldSize) {
			firePropertyChange(new PropertyChangeEvent(this, "numberOfImageViewportModels", oldSize, newSize));
		}
	}

	/**
	 * Update and fire blocking.
	 */
	final synchronized void updateBlockedViewportCount() {
		int oldBlockedViewportCount = getBlockedViewportCount();
		int count = 0;
		for (ImageViewportModel m : imageViewportModels) {
			if (m.isBlocked()) {
				count++;
			}
		}
		if (count != oldBlockedViewportCount) {
			blockedViewportCount = count;
			firePropertyChange(new PropertyChangeEvent(this, "numberOfBlockedViewports",
					oldBlockedViewportCount, blockedViewportCount));
		}
	}

	/**
	 * Return viewport model count.
	 * 
	 * @return viewport model count.
	 */
	public int getImageViewportModelCount() {
		return imageViewportModels.size();
	}

	/**
	 * Return image viewport model.
	 * 
	 * @param index
	 *            - the index to use.
	 * @return image viewport model.
	 */
	public ImageViewportModel getImageViewportModel(final int index) {
		// Indexes at or past the end return null; only the upper bound is checked.
		if (index >= getImageViewportModelCount()) {
			return null;
		}

		return imageViewportModels.get(index);
	}

	/**
	 * Return matrix selection model.
	 * 
	 * @return matrix selection model.
	 */
	public MatrixSelectionModel getMatrixSelectionModel() {
		return matrixSelectionModel;
	}

	/**
	 * Is read only.
	 * 
	 * @return is read only.
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Set read only.
	 * 
	 * @param b
	 *            - boolean to set.
	 */
	public void setReadOnly(final boolean b) {
		boolean oldValue = readOnly;
		if (oldValue == b) {
			return; // no operation
		}
		readOnly = b;
		firePropertyChange(new PropertyChangeEvent(this, "pstateIsReadOnly", oldValue, readOnly));
	}


	/**
	 * Turns rendering off for all selected viewports.
	 */
	public void deselectAllViewports() {
		setAllRendering(false);
	}

	/**
	 * Turns rendering on for all selected viewports.
	 */
	public void selectAllViewports() {
		setAllRendering(true);
	}

	/**
	 * Set rendering.
	 * 
	 * @param renderingFlag
	 *            - flag to render.
	 */
	private void setAllRendering(final boolean renderingFlag) {
		for (ImageViewportModel m : imageViewportModels) {
			if (m.isSelected()) {
				m.setRendering(renderingFlag);
			}
		}
	}

	/**
	 * Return whether the dual monitor adjustment border is visible.
	 * 
	 * @return whether the border is visible
	 */
	public boolean isDualMonitorBorderVisible() {
		return dualMonitorBorder;
	}

	/**
	 * Sets whether the dual monitor adjustment border is visible.
	 * 
	 * @param highlightOnSelection
	 *            new status of the border
	 */
	public void setDualMonitorBorderVisible(final boolean highlightOnSelection) {
		boolean oldValue = dualMonitorBorder;
		if (oldValue == highlightOnSelection) {
			return; // no operation
		}
		dualMonitorBorder = highlightOnSelection;
		firePropertyChange(new PropertyChangeEvent(this, "dualMonitorAdjustmentBorderVisible", oldValue, dualMonitorBorder));
	}

	/**
	 * Returns current status of focused.
	 * 
	 * @return current status of focused.
	 */
	public boolean isFocusedState() {
		return focused;
	}

	/**
	 * Sets new status of focused.
	 * 
	 * @param focused
	 *            new status of focused.
	 */
	public void setFocused(final boolean focused) {
		this.focused = focused;
	}

	/**
	 * Returns current status of focusedIndex.
	 * 
	 * @return current status of focusedIndex.
	 */
	public int getCurrentFocusedIndex() {
		return focusedIndex;
	}

	/**
	 * Sets new status of focusedIndex.
	 * 
	 * @param focusedIndex
	 *            new status of focusedIndex.
	 */
	public void setFocusedIndex(final int focusedIndex) {
		if (focusedIndex == this.focusedIndex) {
			return; // no operation
		}
		this.focusedIndex = focusedIndex;
	}

	/**
	 * Clear Focus and notify that the focus is lost.
	 */
	public void clearFocus() {
		// Guards against an index left stale by removed viewports. Focus lost is announced even
		// when nothing was focused.
		if (focusedIndex > -1 && focused && focusedIndex < getImageViewportModels().size()) {
			ImageViewportModel ivm = getImageViewportModel(focusedIndex);
			ivm.focusLost();
		}
		focusedIndex = -1;
		focused = false;
		FocusChangeNotifier.fire(FocusChangeEvent.FocusChangeEventType.FOCUS_LOST, this);
	}

	/**
	 * Focus viewport.
	 * 
	 * @param indexToFocus
	 *            - the index to set focus.
	 */
	public void focusViewport(int indexToFocus) {
		boolean oldFocus = focused;

		// An index past the end leaves no viewport focused (-1), but the section itself still
		// counts as focused.
		if (indexToFocus >= imageViewportModels.size()) {
			indexToFocus = -1;
		}

		// deselect old viewport
		if (focusedIndex > -1 && focusedIndex != indexToFocus &&
				focusedIndex < imageViewportModels.size()) {
			imageViewportModels.get(focusedIndex).focusLost();
		}

		focusedIndex = indexToFocus;

		focused = true;

		if (imageViewer != null) {
			// Only one viewing section of the image viewer is focused.
			imageViewer.focusSection(viewingSectionIndex);
		}

		fireFocusGained();

		// setShowRegistrationIcon takes effect only in print mode, so other sections always update
		// their actions here.
		if (!showRegistrationIcon) {
			getViewer().getFunctions().updateActions();
		}

		// focus new viewport
		if (focusedIndex > -1 && focusedIndex < imageViewportModels.size()) {
			imageViewportModels.get(focusedIndex).focusGained();
		}

		fireShutterActionsUpdate();

		// The title is rebuilt only when the section goes from unfocused to focused and has
		// images.
		if (this.focused && !oldFocus && imageCollection.size() != 0) {
			updateDicomInfoTitle();
		}
	}

	private void updateDicomInfoTitle() {
		updateLcdInfo();

		initDicomInfoTitle();
		DicomImage collectionModel = getImageCollectionModel();

		String infoTitle = PlaceholderReplacer.replacePlaceholders(dicomInfoTitle, collectionModel.dicomObject,
				false, false);
		TextEvent textEvent = new TextEvent(TextEvent.TextEventType.SET_TEXT);
		textEvent.setText(infoTitle);
		EventRegistry.dispatch(textEvent);
	}

	/**
	 * Updates lcd info.
	 */
	protected void updateLcdInfo() {

		if (logger.debugIsEnabled()) {
			logger.debug("Updating LCD info");
		}

	}


	protected DicomImage getImageCollectionModel() {
		return imageCollection.getFirstImage();
	}

	/**
	 * Create dicom info title.
	 */
	protected void initDicomInfoTitle() {
		// The title is cached once created.
		if (dicomInfoTitle == null) {
			// The template is read once, so later template changes are not picked up by this
			// section.
			dicomInfoTitle = imageViewer.getThumbnailPanel().getInfoTitleTemplate();
		}
	}

	/**
	 * Return viewing section index.
	 * 
	 * @return viewing section index.
	 */
	public int getViewingSectionIndex() {
		return viewingSectionIndex;
	}

	/**
	 * Set viewing section index.
	 * 
	 * @param identifier
	 *            - the identifier.
	 */
	public void setViewingSectionIndex(final int identifier) {
		this.viewingSectionIndex = identifier;
		getImageStateModelManager().setViewingSectionIndex(viewingSectionIndex);
	}

	/**
	 * Whether the image collection contains images.
	 * 
	 * @return - has images.
	 */
	public boolean hasImageCollectionImages() {
		if (getImageCollection() == null) {
			return false;
		}
		if (getImageCollection().size() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Return focused viewport model.
	 * 
	 * @return focused viewport model.
	 */
	public ImageViewportModel getFocusedImageViewportModel() {
		try {
			if (!focused) {
				return null;
			}
			if (focusedIndex < 0 || focusedIndex >= imageViewportModels.size()) {
				return null;
			}
			return imageViewportModels.get(focusedIndex);
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.debug("getFocusedImageViewportModel failed:" + e);
		}
		return null;
	}

	/**
	 * 
	 * Set Matrix size.
	 * 
	 * @param rows
	 *            - the rows to set.
	 * @param cols
	 *            - the columns to set.
	 */
	public void setMatrixSize(final int rows, final int cols) {
		getMatrixSelectionModel().setDim(rows, cols);
	}

	/**
	 * Set Matrix dim.
	 * 
	 * @param dim
	 *            - dimension to set.
	 */
	public void setMatrixDim(final MatrixDim dim) {
		setMatrixSize(dim.getRows(), dim.getCols());
	}

	/**
	 * Get Matrix dim.
	 * 
	 * @return Matrix dim.
	 */
	public MatrixDim getMatrixDim() {
		return getMatrixSelectionModel().getDim();
	}

	/**
	 * Return viewer.
	 * 
	 * @return viewer.
	 */
	public MainAccessor getViewer() {
		return viewer;
	}

	/**
	 * Set viewer.
	 * 
	 * @param viewer
	 *            - the viewer to use.
	 */
	public void setViewer(final MainAccessor viewer) {
		this.viewer = viewer;
	}

	/**
	 * Returns the first unblocked viewport.
	 * 
	 * @return the first unblocked viewport.
	 */
	public ImageViewportModel getFirstUnblockedViewport() {
		for (ImageViewportModel vm : imageViewportModels) {
			if (!vm.isBlocked()) {
				return vm;
			}
		}
		return null;
	}

	/**
	 * Return first unblocked unselected viewport.
	 * 
	 * @return first unblocked unselected viewport.
	 */
	public ImageViewportModel getFirstUnblockedUnselectedViewport() {
		for (ImageViewportModel vm : imageViewportModels) {
			if (vm.isBlocked()) {
				continue;
			}
			if (vm.isSelected()) {
				continue;
			}
			return vm;
		}
		return null;
	}

	/**
	 * Return selected viewport.
	 * 
	 * @return first selected viewport.
	 */
	public ImageViewportModel getSelectedViewport() {
		for (ImageViewportModel vm : imageViewportModels) {
			if (vm.isSelected()) {
				return vm;
			}
		}
		return null;
	}

	/**
	 * Return is there selected viewport.
	 * 
	 * @return has selected viewport.
	 */
	public boolean hasSelectedViewport() {
		for (ImageViewportModel vm : imageViewportModels) {
			if (vm.isSelected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Return image collection.
	 * 
	 * @return image collection.
	 */
	public ImageCollection getImageCollection() {
		return imageCollection;
	}

	/**
	 * Create a deep copy of the image collection including the current image states of its images.
	 * 
	 * @return the copy
	 */
	public ImageCollection createImageCollectionCopy() {
		ImageCollection result = new ImageCollection();
		result.setSortOrder(imageCollection.getSortOrder());
		result.setGrouping(imageCollection.getGrouping());
		result.setSource(imageCollection.getSource());
		result.setPresentationStateAvailable(imageCollection.isPresentationStateAvailable());
		result.setSelectedIndex(imageCollection.getSelectedIndex());
		result.setCollectionType(imageCollection.getCollectionType());

		for (int i = 0; i < imageCollection.size(); i++) {
			DicomImage dicomImage = imageCollection.get(i);

			DicomImage newDicomImage = dicomImage.copy();

			// Save the dicomimages' current image state
			ImageState imageState = new ImageState(getImageStateModelManager().get(dicomImage));
			newDicomImage.setImageState(imageState);

			result.addImage(newDicomImage);
		}

		return result;
	}

	/**
	 * Create a collection of the images of all selected viewports.
	 * 
	 * @return the collection
	 */
	public ImageCollection getSelectedViewportImages() {

		ImageCollection tmp = new ImageCollection();

		for (ImageViewportModel imageViewportModel : imageViewportModels) {
			if (imageViewportModel.isSelected()) {
				tmp.add(imageViewportModel.getDicomImage());
			}
		}
		return tmp;
	}

	/**
	 * Sets the image collection.
	 * 
	 * @param newImageCollection
	 *            the new image collection
	 */
	public void setImageCollection(final ImageCollection newImageCollection) {
		setImageCollection(newImageCollection, null, true);
	}

	/**
	 * When a collection is set silently no events are fired and the state is not changed.
	 * 
	 * @param col
	 */
	public void setImageCollectionSilently(final ImageCollection col) {

		// A TimePoint collection is never replaced silently; the call then does nothing.
		if (!(imageCollection instanceof TimePoint)) {
			imageCollection = col;
			imageCollectionBoundedRangeHolder.update();
		}
	}

	/**
	 * Sets new collection.
	 * 
	 * @param newImageCollection
	 *            new collection to set.
	 */
	public void setImageCollection(final ImageCollection newImageCollection, final ImageStateStore imageStateStore,
			final boolean focusChangeEnabled) {

		ImageCollection collection = newImageCollection;

		cancelEditorIfNeeded();

		clearViewportModels();

		applyCollectionToViewports(collection);

		imageCollectionCache = collection;

		refreshViewports();

		boolean isFocusedCollectionContained = isFocusedCollectionValid(collection);
		handleCineState(isFocusedCollectionContained);

		boolean matchingSeries = hasMatchingSeries(collection);

		// The flag is set directly, so the scout and renderer updates in setInvertedWindowing do
		// not run. It is true only when the new collection has images and the current one is
		// either empty or already contains the new first image.
		invertedWindowingFlag = !hasDifferentImages(collection);

		// The flag starts from whether the new first image is already shown. For a null or empty
		// collection, pending focus is dropped.
		boolean didUpdateCollection = updateIfChanged(collection, isFocusedCollectionContained);

		// Every other section that has images is examined. At this point imageCollection still
		// holds the previous collection.
		int sectionCount = getImageViewer().getSectionCount();
		int selectedSectionCount = -1;
		boolean isSelected = false;
		for (int section = 0; section < sectionCount; section++) {
			ViewingSectionModel otherSection = getImageViewer().getSection(section);
			if (!isOtherViewingSection(otherSection) || !otherSection.hasImageCollectionImages()) {
				continue;
			}
			// With matching series, the range value of the last other section showing the same
			// study and series wins. -1 means no section matched.
			selectedSectionCount = findMatchingViewportIndex(collection, matchingSeries, selectedSectionCount,
					otherSection);
			boolean sameSeries = imageCollection != null && imageCollection.hasImages()
					&& imageCollection.containsSeries(otherSection.getImageCollection().get(0).seriesUid);
			// isSelected turns true if any other section's first series is in the current
			// collection. The focused windowing is then left alone.
			isSelected = updateSelectionFlag(isSelected, section, sameSeries);
		}

		handleWindowingState(isSelected);

		// The sizes are compared before the new collection replaces the current one. Equal sizes
		// trigger a fresh layout after the swap.
		boolean wasSameCollection = shouldUpdateCollection(collection);

		// This holds the previous collection for the comparison in updateCollectionState.
		ImageCollection cachedCollection = imageCollection;

		// This must run before the swap: it reads the scroll value that belongs to the previous
		// collection and refreshes the state models.
		int index = resolveRenderIndex(collection, selectedSectionCount);

		// While a presentation state is simulated, the collection may be cut down to its valid
		// images.
		ImageCollection collectionToStore = prepareCollectionForSet(collection);

		// From here on imageCollection is the new collection.
		setCollectionWithState(collectionToStore, imageStateStore);

		updateViewportThumbnails();

		logImageCollectionChange();

		handleCollectionRefresh(wasSameCollection);

		updateCollectionState(collectionToStore, cachedCollection);

		// The slider is positioned only after the collection and its states are in place. An index
		// of -1 means the collection's stored index is used.
		applySliderValue(matchingSeries, index);

		fireShutterActionsUpdate();

		applyFocusChange(didUpdateCollection);

		// Focus gained is fired only when focus changes are enabled and a viewport is focused.
		maybeFocusChanged(focusChangeEnabled);

		updateStateForCurrent();

		updateTitleIfNeeded();

		repaintViewer();
	}

	protected boolean isOtherViewingSection(
			ViewingSectionModel otherSection) {
		return otherSection!=this;
	}

	/**
	 * Logs the new imagecollection.
	 */
	protected void logImageCollectionChange() {
		if (logger.debugIsEnabled()) {
			logger.debug("setImagecollection(" + imageCollection + ")");
		}
	}


	/**
	 * Updates the upper titlebar if needed.
	 */
	protected void updateTitleIfNeeded() {
		if (shouldUpdateTitle()) {
			updateDicomInfoTitle();
		}
	}

	/**
	 * Returns whether the upper titlebar should be updated.
	 * 
	 * @return
	 */
	protected boolean shouldUpdateTitle() {
		if (!focused) {
			return false;
		}
		if (imageCollection.size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true if another viewing section shows the same series, otherwise the given flag.
	 * 
	 * @param isSelected
	 * @param section
	 * @param sameSeries
	 * @return
	 */
	protected boolean updateSelectionFlag(boolean isSelected, int section,
										  boolean sameSeries) {
		if (section != viewingSectionIndex && sameSeries) {
			isSelected = true;
		}
		return isSelected;
	}

	/**
	 * If matching Series -> return the range value of the other section.
	 * 
	 * @param collection
	 * @param matchingSeries
	 * @param selectedSectionCount
	 * @param otherSection
	 * @return
	 */
	protected int findMatchingViewportIndex(ImageCollection collection,
											boolean matchingSeries, int selectedSectionCount,
											ViewingSectionModel otherSection) {
		if (matchingSeries && collection != null) {
			// get(0) is safe here because only sections with images reach this call.
			if (collection.containsStudy(otherSection.getImageCollection().get(0).studyUid)) {
				if (collection.containsSeries(otherSection.getImageCollection().get(0).seriesUid)) {
					selectedSectionCount = otherSection.getRangeModel().getValue();
				}
			}
		}
		return selectedSectionCount;
	}

	/**
	 * Fires the collection change for the new collection.
	 * 
	 * @param collection
	 * @param previousCollection
	 */
	protected void updateCollectionState(ImageCollection collection,
										 ImageCollection previousCollection) {
		boolean triggerSelectionEvent = true;

		boolean wasMprCollection = false;
		if (previousCollection != null && previousCollection.hasImages()) {
			if (previousCollection.getFirstImage().isMpr()) {
				wasMprCollection = true;
			}
		}
		boolean isMprCollection = false;
		if (collection != null && collection.hasImages()) {
			if (collection.getFirstImage().isMpr()) {
				isMprCollection = true;
			}
		}
		// A null previous collection counts as not the same.
		boolean wasSameCollection = previousCollection != null && previousCollection.isSame(collection);

		// The selection event is skipped only when both collections are MPR and are the same
		// collection.
		triggerSelectionEvent = combineFlags(triggerSelectionEvent, wasMprCollection, isMprCollection,
				wasSameCollection);
		setImageCollectionWith(collection, triggerSelectionEvent);
	}

	/**
	 * Return false if all three flags are true, otherwise the given default.
	 * 
	 * @param defaultValue
	 * @param first
	 * @param second
	 * @param third
	 * @return
	 */
	protected boolean combineFlags(boolean defaultValue,
			boolean first, boolean second,
			boolean third) {
		// The result is false only when all three flags hold. For example, (true, true, true,
		// true) gives false, while (true, true, false, true) returns the default true.
		if (first && second
				&& third) {
			defaultValue = false;
		}
		return defaultValue;
	}

	/**
	 * Updates the collection flag for a non empty collection.
	 * 
	 * @param collection
	 * @param didUpdateCollection
	 */
	protected boolean updateIfChanged(ImageCollection collection,
			boolean didUpdateCollection) {
		if (!isCollectionNonEmpty(collection)) {
			setPendingFocus(false);
			return didUpdateCollection;
		}
		return updateFlagForImage(collection, didUpdateCollection);
	}

	/**
	 * Returns true if the first image of the given collection is contained in the current collection.
	 * 
	 * @param collection
	 * @param didUpdateCollection
	 * @return
	 */
	protected boolean updateFlagForImage(ImageCollection collection,
			 boolean didUpdateCollection) {
		DicomImage image = collection.getFirstImage();
		// With an empty current collection the incoming flag is returned unchanged.
		if (!getImageCollection().hasImages()) {
			return didUpdateCollection;
		}
		if (isImageInCollection(image)) {
			return true;
		}
		// The new first image is not shown yet, so inverted windowing is switched off.
		invertedWindowingFlag = false;
		return didUpdateCollection;
	}

	/**
	 * @param image
	 * @return
	 */
	protected boolean isImageInCollection(DicomImage image) {
		return getImageCollection().contains(image);
	}

	/**
	 * Stops cine if currently shown collection doesn't match the new one.
	 * 
	 * @param focusedCollectionContained
	 */
	protected void handleCineState(boolean focusedCollectionContained) {
		if (!focusedCollectionContained) {
			stopCine();
		}
	}

	/**
	 * Updates the focused windowing if no other section shows the same series.
	 */
	protected void handleWindowingState(boolean isSelected) {
		if (!isSelected) {
			updateFocusedWindowing();
		}
	}

	/**
	 * Returns whether collection should be updated. Checks by size.
	 * 
	 * @param collection
	 * @return
	 */
	protected boolean shouldUpdateCollection(ImageCollection collection) {
		boolean wasSameCollection = false;
		if (isSameCollectionSize(collection)) {
			wasSameCollection = true;
		}
		return wasSameCollection;
	}

	/**
	 * @param collection
	 * @return
	 */
	protected boolean isSameCollectionSize(ImageCollection collection) {
		if (imageCollection != null && collection != null) {
			if (imageCollection.size() == collection.size()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param collection
	 * @param newRevision
	 * @return
	 */
	protected int resolveRenderIndex(ImageCollection collection, int newRevision) {
		// This is skipped when there is no collection or updates are disabled; the given index is
		// then returned as it is.
		if (isCollectionReady()) {
			int selected = getRangeModel().getValue();

			if (hasImagesOf(collection)) {
				DicomImage first = getFirstImageOf(collection);
				// isImageCached is true when the series of the new first image is not in the
				// current collection. The current scroll value is then stored on the previous
				// series' collection.
				if (isImageCached(first)) {
					setRevisionOnFirst(selected);
				} else if (newRevision != -1) {
					// For the same series, an index taken from another section is replaced by this
					// section's own scroll value, while -1 stays -1.
					newRevision = selected;
				}
			}
			// State models are refreshed whenever the collection is ready, whether or not an index
			// was stored.
			clearCache();
		}
		return newRevision;
	}

	/**
	 * @param revision
	 */
	protected void setRevisionOnFirst(int revision) {
		// This writes to the collection the first image belongs to, not to this section's
		// collection.
		imageCollection.get(0).imageCollection.setCurrentIndex(revision);
	}

	protected void clearCache() {
		getImageStateModelManager().refresh();
	}

	/**
	 * Returns false if the series of the image is in the current collection.
	 * 
	 * @param first
	 * @return
	 */
	protected boolean isImageCached(DicomImage first) {
		if (imageCollection.containsStudy(first.studyUid)){
			if (imageCollection.containsSeries(first.seriesUid)){
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns first DicomImage of collection.
	 * 
	 * @param collection
	 * @return
	 */
	protected DicomImage getFirstImageOf(ImageCollection collection) {
		return collection.get(0);
	}

	/**
	 * Checks particular size and null.
	 * 
	 * @param collection
	 * @return
	 */
	protected boolean hasImagesOf(ImageCollection collection) {
		if (imageCollection.size() > 0 && collection != null && collection.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if a collection is set and updates are enabled.
	 * 
	 * @return
	 */
	protected boolean isCollectionReady() {
		if (imageCollection == null) {
			return false;
		}
		if (!updateEnabled) {
			return false;
		}
		return true;
	}

	/**
	 * Prepares the new collection while a presentation state is simulated.
	 * 
	 * @param collection
	 * @return
	 */
	protected ImageCollection prepareCollectionForSet(ImageCollection collection) {
		// Without a simulated presentation state the collection is used exactly as given.
		if (!isShowPresentationStateFlag()) {
			return collection;
		}
		// The incoming collection becomes the backup only when the backed-up series is still the
		// one shown.
		if (isSameAsSavedCollection()) {
			imageCollectionBackup = collection;
		}
		// The filtered collection starts at its first image.
		collection = copyValidImages(collection);
		collection.setSelectedIndex(0);
		return collection;
	}

	/**
	 * @return
	 */
	protected boolean isSameAsSavedCollection() {
		// This requires a backup and a non-empty current collection. Both the study and the series
		// of the current first image must be in the backup.
		return imageCollectionBackup.containsStudy(imageCollection.get(0).studyUid)
		&& imageCollectionBackup.containsSeries(imageCollection.get(0).seriesUid);
	}

	/**
	 * Sets the collection and its image states.
	 * 
	 * @param collectionToStore
	 * @param imageStateStore
	 */
	protected void setCollectionWithState(ImageCollection collectionToStore,
										  ImageStateStore imageStateStore) {
		// The collection and its state models are replaced together while the manager's lock is
		// held. Without a store, the states are rebuilt from the new collection; with a store, the
		// store itself becomes the manager.
		synchronized (getImageStateModelManager()) {
			imageCollection = collectionToStore;
			if (imageStateStore == null) {
				getImageStateModelManager().clear();
				getImageStateModelManager().addAll(collectionToStore);
			} else {
				setImageStateStore(imageStateStore);
			}
		}
	}

	/**
	 * Sets the image state store.
	 * 
	 * @param imageStateStore
	 */
	protected void setImageStateStore(ImageStateStore imageStateStore) {
		// The store must be a CopyableViewerModel; any other implementation fails the cast with a
		// ClassCastException.
		imageStateModelManager = (CopyableViewerModel) imageStateStore;
		imageStateModelManager.setViewingSectionIndex(viewingSectionIndex);
	}

	/**
	 * Lays out the viewports again if the collection size did not change.
	 * 
	 * @param wasSameCollection
	 */
	protected void handleCollectionRefresh(boolean wasSameCollection) {
		if (wasSameCollection) {
			notifyCollectionChanged();
		}
	}

	/**
	 * Fires Layout.
	 */
	protected void notifyCollectionChanged() {
		ViewportLayouter.layoutImageViewportModels(this);
	}

	/**
	 * Notifies focus gained.
	 * 
	 * @param focusChangeEnabled
	 */
	protected void maybeFocusChanged(boolean focusChangeEnabled) {
		if (shouldFireFocus(focusChangeEnabled)) {
			fireFocusGained();
		}
	}

	/**
	 * Notifies that the focus is gained.
	 */
	protected void fireFocusGained() {
		FocusChangeNotifier.fire(FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED,
				this);
	}

	/**
	 * Returns whether the focus gained notification should be sent.
	 * 
	 * @param b
	 * @return
	 */
	protected boolean shouldFireFocus(boolean b) {
		// Requires focus changes to be enabled, the section to be focused and a viewport index of
		// 0 or more.
		if (!b || !focused) {
			return false;
		}
		if (focusedIndex <= -1) {
			return false;
		}
		return true;
	}

	/**
	 * @param didUpdateCollection
	 */
	protected void applyFocusChange(boolean didUpdateCollection) {
		// Only a pending focus leads to a selection notice or to clearing the selection.
		if (!isPendingFocus()) {
			return;
		}
		if (isValidSelection(didUpdateCollection)) {
			notifyViewportChanged();
		} else {
			clearSelectionState();
		}
	}

	protected void notifyViewportChanged() {
		getImageViewer().getSelectionNotifier().notifySelection(this, imageCollection.getSelectedIndex());
	}

	/**
	 * Returns whether the collection was updated and has a valid selected index.
	 * 
	 * @param didUpdateCollection
	 * @return
	 */
	protected boolean isValidSelection(boolean didUpdateCollection) {
		// A selected index below 0 clears the selection instead.
		return didUpdateCollection && imageCollection.getSelectedIndex() >= 0;
	}

	/**
	 * Clears selection.
	 */
	protected void clearSelectionState() {
		getImageViewer().getSelectionNotifier().clearSelection();
	}

	/**
	 * Updates the shutter actions.
	 */
	protected void fireShutterActionsUpdate() {
		if (!isShowRegistrationIcon()) {
			EventRegistry.dispatch(new AnnotationEvent(AnnotationEvent.AnnotationEventType.UPDATE_SHUTTER_ACTIONS));
		}
	}

	/**
	 * Sets Slider.
	 * 
	 * @param update
	 * @param newPosition
	 */
	protected void applySliderValue(boolean update, int newPosition) {
		if (!isSliderReady()) {
			return;
		}
		if (!isSliderEnabled(update)) {
			return;
		}
		// -1 means no other section supplied an index, so the collection's own current index is
		// used.
		if (newPosition == -1) {
			getRangeModel().setValue(getRevision());
		} else {
			getRangeModel().setValue(newPosition);
		}
	}

	/**
	 * Returns the current index of the collection.
	 * 
	 * @return
	 */
	protected int getRevision() {
		return imageCollection.getCurrentIndex();
	}

	/**
	 * Returns whether Slider can be used.
	 * 
	 * @return
	 */
	protected boolean isSliderReady() {
		if (getImageCollection().size() <= 0) {
			return false;
		}
		// Nothing is set while the model accessor is busy.
		if (getModelAccessor().isBusy()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns whether Slider can be used.
	 * 
	 * @param forceReload
	 * @return
	 */
	protected boolean isSliderEnabled(boolean forceReload) {

		// The slider is set either when forced by matching series or once the first image's series
		// has finished loading.
		return forceReload || (getImageCollectionModel().getSeriesInfo().getLoadState().isComplete());
	}

	/**
	 * Updates the transforms of all image states with the viewport size.
	 */
	protected void updateViewportThumbnails() {
		// The states stay unchanged until a non-zero viewport size is known.
		if (hasValidDimension()) {
			for (Enumeration e = getImageStateElements(); e.hasMoreElements();) {
				ImageState model = (ImageState) e.nextElement();
				model.getTransform().setViewportSize(viewportSize);
				model.getTransform().update();
			}
		}
	}

	/**
	 * Returns enumeration of image states.
	 * 
	 * @return
	 */
	protected Enumeration getImageStateElements() {
		return getImageStateModelManager().getImageStates().elements();
	}

	/**
	 * Returns if width and height are not zero.
	 * 
	 * @return
	 */
	protected boolean hasValidDimension() {
		if (viewportSize == null) {
			return false;
		}
		if (viewportSize.width == 0) {
			return false;
		}
		if (viewportSize.height == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Chooses the renderer settings for the current image.
	 */
	protected void updateStateForCurrent() {
		if (!getImageCollection().hasImages()) {
			return;
		}
		// The order matters: a volume image wins over MPR, and MPR wins over a curved-MPR render
		// mode. Anything else gets default settings.
		if (getImageCollection().getFirstImage().isVolumeImage()) {
			applyVtkRendering();
		} else if (getImageCollection().getFirstImage().isMpr()) {
			applyMprRendering();
		} else if (getImageCollection().getFirstImage().getImageState() != null
				&& getImageCollection().getFirstImage().getImageState().getRenderMode() == ImageState.RenderMode.CURVED_MPR) {
			applyCurvedMprRendering();
		} else {
			// New settings are built from the current cache. setRenderingCache then gives them the
			// viewport size and refreshes the viewports.
			setRenderingCache(createDefaultRenderSettings());
		}
		applyViewportSize();
	}

	/**
	 * Applies MPR settings.
	 */
	protected void applyMprRendering() {
		setRenderingCache(createMprRenderSettings());
	}

	/**
	 * Applies curved MPR settings.
	 */
	protected void applyCurvedMprRendering() {
		setRenderingCache(createCmprRenderSettings());
	}

	/**
	 * Returns new MprRendererSettings.
	 * 
	 * @return
	 */
	protected MprRendererSettings createMprRenderSettings() {
		return new MprRendererSettings(getRenderingCache());
	}

	/**
	 * Returns new CmprRendererSettings.
	 * 
	 * @return
	 */
	protected CmprRendererSettings createCmprRenderSettings() {
		return new CmprRendererSettings(getRenderingCache());
	}

	/**
	 * Applies VTK settings.
	 */
	protected void applyVtkRendering() {
		setRenderingCache(new VtkRendererSettings());
	}

	protected void applyViewportSize() {
		getRenderingCache().setViewportSize(viewportSize);
	}

	/**
	 * Returns new DefaultRendererSettings.
	 * 
	 * @return
	 */
	protected DefaultRendererSettings createDefaultRenderSettings() {
		return new DefaultRendererSettings(getRenderingCache());
	}

	/**
	 * Repaints ViewingSection.
	 */
	protected void repaintViewer() {
		getViewer().getComponent().repaint();
	}


	/**
	 * Returns ModelAccessor.
	 * @return
	 */
	protected ModelAccessor getModelAccessor() {
		return viewer.getModelAccessor();
	}

	/**
	 * Checks, if given ImageCollection has images.
	 * 
	 * @param newCollection
	 * @return
	 */
	protected boolean isCollectionNonEmpty(ImageCollection newCollection) {
		return newCollection != null && newCollection.hasImages();
	}

	/**
	 * Determines whether the series of the new collection matches.
	 * 
	 * @param newImageCollection
	 * @return
	 */
	protected boolean hasMatchingSeries(ImageCollection newImageCollection) {
		boolean matchingSeries = getTreeSelection().isSeriesMatching();
		if (newImageCollection != null && newImageCollection.hasImages()) {
			// The new collection's first image decides; only a null or empty collection falls back
			// to the tree selection.
			matchingSeries = newImageCollection.getFirstImage().isMatchingSeries();
		}
		return matchingSeries;
	}

	/**
	 * @return
	 */
	protected ThumbnailTreeModel getTreeModel() {
		return getImageViewer().getThumbnailPanel().getTreeModel();
	}

	/**
	 * @return
	 */
	protected ThumbnailTreeSelection getTreeSelection() {
		return getImageViewer().getThumbnailPanel().getTreeSelection();
	}

	/**
	 * 
	 * @param collection
	 * @return
	 */
	protected boolean isFocusedCollectionValid(ImageCollection collection) {
		boolean isCollectionContained=false;
		if (collection == null || !collection.hasImages()) {
			return isCollectionContained;
		}
		DicomImage first = collection.getFirstImage();
		if (getImageCollection() == null) {
			return isCollectionContained;
		}
		if (!getImageCollection().hasImages()) {
			return isCollectionContained;
		}
		isCollectionContained= isImageInCollection(first);
		return isCollectionContained;
	}

	/**
	 * Returns whether the new collection shows other images than the current one.
	 * 
	 * @param newImageCollection
	 * @return
	 */
	protected boolean hasDifferentImages(ImageCollection newImageCollection) {

		boolean hasDifferentImages = false;
		isFocusedCollectionValid(newImageCollection);
		if (newImageCollection != null && newImageCollection.size() > 0) {
			DicomImage first = newImageCollection.getFirstImage();
			if (getImageCollection().size() > 0 &&
					!isImageInCollection(first)) {
					hasDifferentImages = true;
			}
		} else {
			setPendingFocus(false);
			hasDifferentImages = true;
		}
		return hasDifferentImages;
	}



	/**
	 * Applies new ImageCollection to viewport.
	 * 
	 * @param newImageCollection
	 */
	protected void applyCollectionToViewports(ImageCollection newImageCollection) {
		ImageViewport[] viewports = getImageViewerPanel().getViewingSectionPanel(
				viewingSectionIndex).getViewports();
		for (int paneIndex = 0; paneIndex < viewports.length; paneIndex++) {
			applyCollectionToViewport(newImageCollection,
					viewports[paneIndex]);
		}
	}

	/**
	 * Applies new ImageCollection to one particular viewport.
	 * 
	 * @param newImageCollection
	 * @param viewport
	 */
	protected void applyCollectionToViewport(
			ImageCollection newImageCollection, ImageViewport viewport) {
		if (viewport == null) {
			return;
		}

		// Print sections keep their renderer state.
		if (!isPrintMode()) {
			applyRendererState(newImageCollection, viewport);
		}
		// Tomosynthesis state is reset only for licensed, non-print sections whose viewport shows
		// a tomosynthesis image.
		updateTomosynthesisState(viewport.getImageViewportModel());
		clearOverlays(viewport);
		clearCurvedState(viewport);
	}

	/**
	 * Updates State of volume renderer.
	 * 
	 * @param newImageCollection
	 * @param viewport
	 */
	protected void applyRendererState(ImageCollection newImageCollection,
			ImageViewport viewport) {
		VolumeRenderer volumeRenderer = viewport.getImageViewportModel()
		.getVolumeRenderer();
		// A viewport with a volume renderer is reset and cleared whatever the new collection
		// holds.
		if (volumeRenderer != null) {
			getVolumeRenderingActions().resetClipping();
			volumeRenderer.getModel().resetView();
			viewport.getImageViewportModel().clear();
			return;
		}
		if (newImageCollection == null || !newImageCollection.hasImages()) {
			return;
		}
		// Without a renderer, the viewport is cleared only when a volume collection comes in.
		if (!newImageCollection.getFirstImage().isVolumeImage()) {
			return;
		}
		viewport.getImageViewportModel().clear();
	}

	/**
	 * Resets the tomosynthesis state of the image shown in the given viewport model.
	 * 
	 * @param imageViewportModel
	 */
	protected void updateTomosynthesisState(ImageViewportModel imageViewportModel) {
		DicomImage dicomImage = imageViewportModel.getDicomImage();
		if (dicomImage == null) {
			return;
		}
		if (!dicomImage.isTomosynthesis()) {
			return;
		}
		if (!LicenseManager.getInstance().isTomosynthesisEnabled()) {
			return;
		}
		if (isPrintMode()) {
			return;
		}
		resetTomosynthesisState(dicomImage);
	}

	/**
	 * Clears the curved mpr state.
	 * 
	 * @param viewport
	 */
	protected void clearCurvedState(ImageViewport viewport) {
		// A curved MPR view has its path reset and its viewport cleared.
		CurvedMprView curvedMprView = viewport.getImageViewportModel().getCurvedMprView();
		if (curvedMprView != null) {
			curvedMprView.getPathEditor().reset();
			viewport.getImageViewportModel().clear();
		}
	}

	/**
	 * Returns whether this ViewingSection is in print Mode.
	 * 
	 * @return
	 */
	protected boolean isPrintMode() {
		// Print mode is decided by the runtime type: only PrintModel instances count.
		return this instanceof PrintModel;
	}

	/**
	 * Resets the tomosynthesis state of the given image.
	 * 
	 * @param dicomImage
	 */
	protected void resetTomosynthesisState(DicomImage dicomImage) {
		TomosynthesisRegistry.getInstance().resetState(dicomImage.getUid());
	}

	/**
	 * Clears Overlays of given viewport.
	 * 
	 * @param viewport
	 */
	protected void clearOverlays(ImageViewport viewport) {
		if (viewport.getOverlay() != null) {
			viewport.setOverlay((JComponent) null);
		}
		if (viewport.getInfoOverlay() != null) {
			viewport.setInfoOverlay((JComponent) null);
		}
	}

	/**
	 * Returns current VolumeRenderingAction.
	 * 
	 * @return
	 */
	protected VolumeRenderingActions getVolumeRenderingActions() {
		return getFunctionController().getVolumeRendering().getActions();
	}

	/**
	 * Returns current FunctionHost2.
	 * @return
	 */
	private FunctionHost2 getFunctionController() {
		return getViewer().getFunctions().getFunctionController();
	}

	/**
	 * Returns the image view of the current mouse tool or the image viewer panel of the viewer.
	 */
	protected ImageViewerPanel getImageViewerPanel() {
		ViewerMouseTool mouseTool = getMouseTool();
		// The static selection flag, shared by all sections, selects the workspace panel even
		// while an image viewer tool is active.
		if (mouseTool instanceof ImageViewerMouseTool && !isViewportSelectedStatic()) {
			return ((ImageViewerMouseTool) mouseTool).getImageView();
		} else {
			return getViewer().getWorkspace().getImageViewerPanel();
		}
	}

	/**
	 * Cancels the current editor if the registration editor works on this section.
	 */
	protected void cancelEditorIfNeeded() {
		ViewerMouseTool mouseTool = getMouseTool();
		if ( mouseTool instanceof SingleViewEditorHandler) {
			PostImageRegistration editor = getRegistrationEditor();
			if(isAllowedRegistration(editor)){
				mouseTool.cancel();
			}
		}
	}

	/**
	 * @param editor
	 */
	protected boolean isAllowedRegistration(PostImageRegistration editor) {
		// Only an editor that works on this section and has no reference model is cancelled.
		if (editor.getViewingSectionModel() != this) {
			return false;
		}
		if (editor.getReferenceModel() != null) {
			return false;
		}
		return true;
	}

	/**
	 * @return
	 */
	protected PostImageRegistration getRegistrationEditor() {
		return getViewer().getWorkspace().getToolbox().getRegistrationTool().getRegistrationPanel().getEditor();
	}

	/**
	 * @return
	 */
	protected ViewerMouseTool getMouseTool() {
		return getViewer().getMouseToolManager().getCurrentMouseTool();
	}

	/**
	 * Fires an image collection change and selects the first viewport.
	 * 
	 * @param newImageCollection
	 */
	public void setImageCollectionAndSelect(final ImageCollection newImageCollection) {
		setImageCollectionWith(newImageCollection, true);
	}

	public void setImageCollectionWith(final ImageCollection newImageCollection, final boolean triggerSelectionEvent) {
		// Listeners are notified before viewport 0 changes.
		PropertyChangeEvent updateEvent = new PropertyChangeEvent(this, "imageCollection", newImageCollection,
				imageCollection);
		// Notification
		firePropertyChange(updateEvent);

		if (triggerSelectionEvent) {
			// Viewport 0 receives the collection and becomes the only selected viewport.
			getImageViewportModel(0).setImageCollection(newImageCollection);
			SelectionManager.getInstance().clearSelection();
			SelectionManager.getInstance().select(getImageViewportModel(0));
		}
	}

	/**
	 * Returns a collection with only the valid images.
	 */
	private static ImageCollection copyValidImages(ImageCollection collection) {
		ImageCollection validCollection = new ImageCollection();
		// An empty collection, and one without any valid image, are returned as the same object
		// rather than as a filtered copy.
		int count = collection.size();
		if (count == 0) {
			return collection;
		}
		for (int i = 0; i < count; i++) {
			if (collection.get(i).isValid()) {
				validCollection.add(collection.get(i));
			}
		}
		if (validCollection.size() == 0) {
			// Return input because there were no valid images
			return collection;
		} else {
			return validCollection;
		}
	}


	public void updateScrollRange() {
		if (imageCollection.size() == 0) {
			return;
		}

		if (getImageCollectionModel().locked) {
			return;
		}

		BoundedRangeModel boundedRangeModel = getRangeModel();
		// The first image's own collection holds every image of its series received so far. A size
		// that differs from the shown collection means images have arrived.
		ImageCollection unmodifiableCollection = imageCollection.get(0).imageCollection;
		int size = unmodifiableCollection.size();

		// Image collection has changed
		if (imageCollection.size() != size) {

			// The collection is replaced silently, so no collection events fire. Every image of
			// the copy then gets a state model, and state models are created for new entries.
			setImageCollectionSilently(new ImageCollection(unmodifiableCollection));

			for (int i = 0; i < imageCollection.size(); i++) {
				DicomImage image = imageCollection.get(i);
				ImageState state = getImageStateModelManager().get(image);
				if (state == null) {
					// new entry
					getImageStateModelManager().add(image);
				}

				// Each state goes through setImageStateForViewport, so collections of type 10
				// adopt the selected viewport's state here too.
				setImageStateForViewport(image, getImageStateModelManager().get(image));
			}
		}

		// update range model
		int newValue = getFocusedIndexFor(boundedRangeModel.getValue());
		int unblockedViewportCount = getUnblockedViewportCount();
		int newMin = boundedRangeModel.getMinimum();
		// The extent is the number of images visible at once: one per unblocked viewport, but
		// never more than the series holds. For example, 9 viewports and 3 images give 3.
		int newMax = Math.min(unblockedViewportCount, size);
		// The maximum comes from the cached collection, the largest one shown so far, not from the
		// current collection.
		int newExtend = getImageCollectionCache().size();
		int newRangeBoundedModelMaximum = newMin;
		if (newMax != 0) {
			// Rounds the largest collection size up to a whole number of pages of newMax images
			// each. With 10 cached images and 4 unblocked viewports the result is ((10 - 1) / 4 +
			// 1) * 4 = 12. With newMax 0 the maximum stays at the minimum, which also avoids
			// dividing by zero.
			newRangeBoundedModelMaximum = (((newExtend - 1) / newMax) + 1) * newMax;
		}
		// Value, extent, minimum and maximum are set in one call, so the range model raises one
		// change with the adjusting flag set.
		boundedRangeModel.setRangeProperties(newValue, newMax, newMin, newRangeBoundedModelMaximum, true);
	}

	/**
	 * Returns the index of the image of the first viewport, or the given value.
	 * 
	 * @param oldValue
	 * @return
	 */
	private int getFocusedIndexFor(int oldValue) {
		// Viewport 0 drives the scroll position: the index of its image in the cached collection
		// becomes the range value. If the viewport has no image, or its image is not cached, the
		// previous value is kept.
		DicomImage currentImage = getImageViewportModel(0).getDicomImage();
		if (currentImage != null) {
			int indexOf = getImageCollectionCache().indexOf(currentImage);
			if (indexOf != -1) {
				return indexOf;
			}
		}
		return oldValue;
	}

	public void reset() {
		logger.debug("reset");

		//clear viewport selection
		setViewportSelected(false);

		stopCine();
		pendingFocus = false;
		focusedRegistered = false;
		if (imageCollection != null) {
			// Clearing the old collection also empties it for anyone who still holds it; a fresh
			// instance is used from then on.
			imageCollection.clear();
			imageCollection = new ImageCollection();
		}
		if (imageCollectionCache != null) {
			imageCollectionCache.clear();
			imageCollectionCache = new ImageCollection();
		}

		if (imageStateModelManager != null) {
			imageStateModelManager.clear();
		}

		registrationIconVisible = false;
		imageCollectionBackup = null;
		presentationStateVisible = false;

		getImageViewer().resetViewer();

		setInvertedWindowing(false);
		setFilterNotBlocked(true);

		SelectionNotifier notifier = getImageViewer().getSelectionNotifier();
		if (notifier != null) {
			notifier.reset();
		}

		// The text is cleaned only when the current tool is not an image viewer tool.
		if (!(getViewer().getMouseToolManager().getCurrentMouseTool() instanceof ImageViewerMouseTool)) {
			EventRegistry.dispatch(new TextEvent(TextEvent.TextEventType.CLEAN));
		}

		// Value, extent, minimum and maximum all go back to 0.
		getRangeModel().setRangeProperties(0, 0, 0, 0, true);
	}

	void stopCine() {

		// Without a viewer there is no function controller to ask.
		if (getViewer() == null) {
			return;
		}

		// Failures while stopping cine are logged, and the caller continues.
		try {
			CineModel2 cineModel = getFunctionController().getCineModel();
			if (cineModel != null) {
				cineModel.stop();
				logger.debug("cineStop()");
			}
		} catch (Exception e) {
			logger.warn("cineStop failed:" + e, e);
		}
	}

	public boolean insertNewImage(final DicomImage image) {
		logger.debug("insertNewImage()");

		ImageViewportModel nextImageViewportModel = getFirstUnblockedUnselectedViewport();

		// An empty section takes the image's whole series collection, not only the single image.
		if (imageCollection == null || imageCollection.size() == 0) {
			ImageCollection newImageCollection = new ImageCollection(image.imageCollection);
			setImageCollection(newImageCollection);

			// A null layouter means the section was disposed, and the image is then reported as
			// not inserted.
			if (viewportLayouter == null) {
				return false;
			}
			// Only the first viewing section takes focus automatically, and only when the layout
			// configuration allows it.
			if (viewingSectionIndex == 0 && !getModelAccessor().getConfiguration().getLayout().isAutoFocusDisabled()) {
				getImageViewportModel(0).focusGained();
			}
		} else {
			// Only images of the series already shown are added. An image from any other series
			// returns false and changes nothing.
			boolean isSeriesContained = getImageCollectionModel().isSameSeries(image);
			// do not add if the image is from a second series
			if (isSeriesContained) {

				// The state is created and set up before the image joins the collection, so it
				// already carries the section's overlays, annotations and viewport size at that
				// point.
				getImageStateModelManager().add(image);

				ImageState imageState = getImageStateModelManager().get(image);
				imageState.setShowOverlays(isShowOverlays());
				imageState.setAnnotations(annotations);
				imageState.getTransform().setViewportSize(viewportSize);
				imageState.getTransform().update();
				setImageStateForViewport(image, imageState);

				// While this flag is set, navigator changes do not relayout the viewports. It is
				// set only when every unblocked viewport is already selected; listeners then
				// receive a matrix dimension change instead.
				suppressSelectionEvents = nextImageViewportModel == null;
				imageCollection.add(image);
				suppressSelectionEvents = false;
				if (nextImageViewportModel == null) {
					fireMatrixDimChanged(new MatrixDimHolder(getMatrixSelectionModel().getDim()));
				}

				// An image with a presentation state marks the whole collection and triggers a
				// layout.
				if (image.getPresentationState() != null) {
					imageCollection.setPresentationStateAvailable(true);
					getViewportLayouter().layout();
				}

			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Copies the state of the selected viewport for collections of type 10.
	 * 
	 * @param image
	 * @param imageState
	 */
	protected void setImageStateForViewport(final DicomImage image, ImageState imageState) {
		// For collections of type 10 the new state copies the state of the first selected
		// viewport. With no viewport selected, it copies the state of the collection's first
		// image.
		if (image.imageCollection.getCollectionType() == 10) {
			ImageViewportModel viewportModel = getSelectedViewport();
			ImageState cachedState = null;
			if (viewportModel != null) {
				cachedState = viewportModel.getImageState();
			} else {
				cachedState = getImageStateModelManager().get(getImageCollectionModel());
			}
			if (cachedState != null) {
				imageState.adoptState(cachedState);
			}
		}
	}

	/**
	 * Process to show the given image.
	 * 
	 * @param image
	 * @param imageViewportModel
	 */
	public void processShowImage(final DicomImage image, ImageViewportModel imageViewportModel) {
		if (image == null) {
			if (logger.debugIsEnabled()) {
				logger.debug("processShowImage():dicomInformation=null");
			}

			if (imageViewportModel == null) {
				return;
			}
			if (logger.debugIsEnabled()) {
				logger.debug("processShowImage():imageViewportModel.clear()");
			}

			imageViewportModel.clear();
			return;
		}

		// State models are created on demand, so an image can be shown even if it was not in the
		// collection when the states were built.
		ImageState imageState = getImageStateModelManager().get(image);
		if (imageState == null) {
			getImageStateModelManager().add(image);
			imageState = getImageStateModelManager().get(image);
		}
		if (logger.debugIsEnabled()) {
			logger.debug("processShowImage(\n\tdicomInformation=" + image.getUid() + "\n\timageViewportModel="
					+ imageViewportModel + ")\n\t\t- imageStateModel=imageStateModelManager.get("
					+ "dicomInformsetCurrentImageStateModelation)=" + imageState);
		}
		boolean printMode = isPrintMode();
		// Print mode keeps the overlay and annotation settings already present in the state.
		if (!printMode) {
			imageState.setShowOverlays(isShowOverlays());
			imageState.setAnnotations(annotations);
		}
		// In print mode tomosynthesis images are not drawn: the viewport gets neither an image nor
		// a state.
		if (printMode && image.isTomosynthesis()) {
			imageViewportModel.setImage(null, null);
		} else {
			imageViewportModel.setImage(image, imageState);
		}

		// Listeners are told the matrix dimension after every image shown, even when it has not
		// changed.
		fireMatrixDimChanged(new MatrixDimHolder(getMatrixSelectionModel().getDim()));

		MouseToolManager mouseToolManager = getViewer().getMouseToolManager();
		// An open single-view editor is told about the new image.
		if (mouseToolManager.getCurrentMouseTool() instanceof SingleViewEditorHandler) {
			SingleViewEditorHandler editorHandler = (SingleViewEditorHandler) mouseToolManager.getCurrentMouseTool();
			editorHandler.updateImage();
		}

	}

	public synchronized void addPropertyChangeListener(final PropertyChangeListener x) {
		// The list is created lazily, so firing before any listener is added does nothing.
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		listenerList.add(PropertyChangeListener.class, x);
	}

	public synchronized void removePropertyChangeListener(final PropertyChangeListener x) {
		if (listenerList != null) {
			listenerList.remove(PropertyChangeListener.class, x);
		}
	}

	private void firePropertyChange(final PropertyChangeEvent x) {
		if (listenerList == null) {
			return;
		}
		Object listeners[] = listenerList.getListenerList();
		// EventListenerList stores class and listener as pairs. Walking from the end notifies the
		// most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PropertyChangeListener.class) {
				((PropertyChangeListener) listeners[i + 1]).propertyChange(x);
			}
		}
	}

	public synchronized void addMatrixDimListener(final MatrixDimListener x) {
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		// Only one MatrixDimListener is held. Further ones are ignored until that one is removed.
		if (listenerList.getListenerCount(MatrixDimListener.class) == 0) {
			listenerList.add(MatrixDimListener.class, x);
		}
	}

	public synchronized void removeMatrixDimListener(final MatrixDimListener x) {
		if (listenerList != null) {
			listenerList.remove(MatrixDimListener.class, x);
		}
	}

	private void fireMatrixDimChanged(final MatrixDimHolder x) {
		if (listenerList == null) {
			return;
		}
		Object listeners[] = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == MatrixDimListener.class) {
				((MatrixDimListener) listeners[i + 1]).matrixDimChanged(x);
			}
		}
	}

	public List<ImageViewportModel> getImageViewportModels() {
		return imageViewportModels;
	}

	public CopyableViewerModel getImageStateModelManager() {
		if (imageStateModelManager == null) {
			imageStateModelManager = new CopyableViewerModel();
		}
		// The model accessor is set again on every call once a viewer exists.
		if (getViewer() != null) {
			imageStateModelManager.setModelAccessor(getModelAccessor());
		}
		return imageStateModelManager;
	}

	public void setImageStateModelManager(final CopyableViewerModel imageStateModelManager) {
		this.imageStateModelManager = imageStateModelManager;
	}

	public BoundedRangeModel getRangeModel() {
		if (imageCollectionBoundedRangeHolder == null) {
			// Without a navigator, as after dispose, a new detached model is returned on every
			// call, and values set on it are lost.
			return new DefaultBoundedRangeModel(0, 0, 0, 0);
		}
		return imageCollectionBoundedRangeHolder.getRangeModel();
	}

	public ViewportLayouter getViewportLayouter() {
		return viewportLayouter;
	}

	public boolean isUpdateEnabled() {
		return updateEnabled;
	}

	public void setUpdateEnabled(final boolean updateEnabled) {
		this.updateEnabled = updateEnabled;
	}

	public void storeValueToSelectedImage() {
		if (!updateEnabled || imageCollection == null) {
			return;
		}
		int value = getRangeModel().getValue();
		if (hasImageCollectionImages()) {
			// Stores the scroll position on the first image's series collection.
			getImageCollection().get(0).imageCollection.setCurrentIndex(value);
		}

		imageStateModelManager.refresh();
	}

	/**
	 * Removes the series of the current collection from the ObjectRegistry.
	 */
	@Deprecated
	public void updateFocusedWindowing() {
		if (!(getMouseTool() instanceof ImageViewerMouseTool)) {
			return;
		}
		if (!getImageCollection().hasImages() || !getImageCollection().getFirstImage().windowingRegistered) {
			return;
		}
		synchronized (ObjectRegistry.getInstance()) {
			ObjectRegistry.getInstance().removeObjectByLabel(getImageCollection().getFirstImage().seriesUid);
		}
	}

	@Deprecated
	public void onViewportSelectedChanged() {

	}

	/**
	 * Returns whether a presentation state is simulated.
	 * 
	 * @return
	 */
	public boolean isShowPresentationStateFlag() {
		return presentationStateVisible;
	}

	/**
	 * Sets new status and backs up or restores the collection.
	 * 
	 * @param presentationStateVisible
	 */
	public void setPresentationStateFlag(final boolean presentationStateVisible) {
		this.presentationStateVisible = presentationStateVisible;
		if (presentationStateVisible) {
			imageCollectionBackup = imageCollection;
			setImageCollection(imageCollection);
			return;
		}
		if (isSameAsSavedCollection()) {
			setImageCollection(imageCollectionBackup);
		} else {
			setImageCollection(imageCollection);
		}
		imageCollectionBackup = null;
	}

	/**
	 * Gets the scout.
	 * 
	 * @return the scout
	 */
	public ScoutView getScout() {
		return scout;
	}

	/**
	 * Replaces the scout by a new one for the given image.
	 * 
	 * @param scoutImage
	 *            the scout image
	 * @param lutImage
	 *            the image of the scout's state
	 */
	public void setScout(final DicomImage scoutImage, final LutImage lutImage) {
		if (scout != null) {
			scout.dispose();
		}
		setScout(new ScoutView(scoutImage, lutImage));
	}

	/**
	 * Sets the scout.
	 * 
	 * @param newScout
	 *            the new scout
	 */
	public void setScout(final ScoutView newScout) {
		if (scout != newScout) {
			ScoutView oldScout = scout;
			scout = newScout;
			firePropertyChange(new PropertyChangeEvent(this, "scout", oldScout, scout));
			// A new scout switches renderer scout visibility on, regardless of showScouts.
			getRenderingCache().setScoutsVisible(true);

		}
	}

	/**
	 * Returns, is scouts are visible.
	 * @return
	 */
	public boolean isShowScoutsFlag() {
		return showScouts;
	}

	/**
	 * Sets Scouts visible.
	 * 
	 * @param newScoutsVisibleFlag
	 */
	public void setScoutsVisible(final boolean newScoutsVisibleFlag) {
		boolean oldScoutsVisibleFlag = showScouts;
		if (oldScoutsVisibleFlag == newScoutsVisibleFlag) {
			return; // no operation
		}
		// With no scout and no focused viewport, the flag stays unchanged and no event fires.
		if (scout == null) {
			// Initially we have no scout, try to construct one from the
			// focused viewport model
			if (getFocusedImageViewportModel() == null) {
				return;
			}
			setScout(getFocusedImageViewportModel().getDicomImage(), getFocusedImageViewportModel().getImageState().getImage());
		}
		showScouts = newScoutsVisibleFlag;
		firePropertyChange(new PropertyChangeEvent(this, "showScouts", oldScoutsVisibleFlag, newScoutsVisibleFlag));
		getRenderingCache().setScoutsVisible(newScoutsVisibleFlag);
	}

	public boolean isPendingFocus() {
		return pendingFocus;
	}

	public boolean isFocusedRegistered() {
		return focusedRegistered;
	}

	public void setFocusedRegistered(final boolean focusedRegistered) {
		this.focusedRegistered = focusedRegistered;
	}

	public void setPendingFocus(final boolean b) {
		pendingFocus = b;
	}

	public boolean isShowAnnotationsOverride() {
		return showAnnotationsOverride;
	}

	public void setShowAnnotationsOverride(final boolean showAnnotationsOverride) {
		this.showAnnotationsOverride = showAnnotationsOverride;
	}

	/**
	 * Checks, if the given image is shown in one of the viewports.
	 * 
	 * @param image
	 * @return
	 */
	public boolean hasImage(DicomImage image) {
		for (ImageViewportModel ivm : imageViewportModels) {
			if (image == ivm.getDicomImage()) {
				return true;
			}
		}
		return false;
	}

	public void setViewportSize(final Dimension dim) {
		getImageStateModelManager().setViewportSize(dim);
		getRenderingCache().setViewportSize(dim);

		// A null, unchanged or zero-sized dimension is stored without touching the transforms.
		if (dim == null || dim.equals(viewportSize) || dim.width == 0 || dim.height == 0) {
			this.viewportSize = dim;
			return;
		}

		if (imageCollection.hasImages()) {
			setSliderFlag(true);
		}

		ViewerMouseTool mouseTool = getMouseTool();
		// With an image viewer tool active, waveform display bounds are not updated.
		if (mouseTool instanceof ImageViewerMouseTool) {
			int matrixType = ((ImageViewerMouseTool) mouseTool).getImageView()
			.getLayout().getViewCount();
			setViewportSizeInternal(dim);
			if (matrixType == 2) {
				setViewportSizeInternal(dim);
			}
			this.viewportSize = dim;
			return;
		}
		if (!getImageViewer().isFixedLayout() && getFocusedImageViewportModel() != null
				&& getFocusedImageViewportModel().getDicomImage() != null
				&& getFocusedImageViewportModel().getDicomImage().hasWaveform) {
			WaveformUtils.updateDisplayBounds(getFocusedImageViewportModel().getImageState());
		}

		setViewportSizeInternal(dim);
		this.viewportSize = dim;
	}

	/**
	 * Sets viewportSize internal.
	 * 
	 * @param dim
	 */
	public void setViewportSizeInternal(final Dimension dim) {
		Enumeration enumeration = getImageStateElements();
		// Any mode other than 0 counts as MPR, and zoom is kept, only applied again when the size
		// changes. In other layouts that are not fixed, zoom and center are reset.
		boolean isMPR = getImageViewer().getMprModel().getMode() != 0;
		while (enumeration.hasMoreElements()) {
			ImageState imageState = (ImageState) enumeration.nextElement();
			ImageTransform transform = imageState.getTransform();

			if (isMPR) {
				Dimension prevSize = transform.getViewportSize();
				if (!prevSize.equals(dim)) {
					transform.setZoom(transform.getZoom());
				}
			} else if (!getImageViewer().isFixedLayout()) {
				transform.setZoom( -1.0);
				transform.setCenter(null, null);
			}

			imageState.getTransform().setViewportSize(dim);
		}
	}

	public Dimension getViewportSize() {
		return viewportSize;
	}


	public void setShowRegistrationIcon(final boolean showRegistrationIcon) {
		// Outside print mode the flag always stays false.
		if (isPrintMode()) {
			this.showRegistrationIcon = showRegistrationIcon;
		}
	}

	public boolean isShowRegistrationIcon() {
		return showRegistrationIcon;
	}

	public void refreshViewports() {
		// Null entries are skipped. Outside print mode, selected viewports take the section's
		// annotations and overlay flag before they refresh.
		for (ImageViewportModel viewportModel : imageViewportModels) {
			if (viewportModel == null)
				continue;
			if (!isPrintMode() && viewportModel.isSelected()) {
				viewportModel.getImageState().setAnnotations(getAnnotations());
				viewportModel.getImageState().setShowOverlays(isShowOverlays());
			}
			viewportModel.refresh();
		}

	}

	public boolean isInvertedWindowing() {
		return invertedWindowingFlag;
	}

	/**
	 * Sets the flag and updates the scouts of the viewports without presentation state.
	 * 
	 * @param invertedWindowing
	 */
	public void setInvertedWindowing(final boolean invertedWindowing) {
		if (invertedWindowingFlag == invertedWindowing) {
			return;
		}
		invertedWindowingFlag = invertedWindowing;
		for (ImageViewportModel viewportModel : imageViewportModels) {
			if (!viewportModel.hasPresentationState()) {
				ImageState tmpImageState = viewportModel.getImageState();
				// The rendering cache is shared by all viewports, so the offsets of the last
				// viewport processed are the ones that remain.
				if (viewportModel.isSelected() && invertedWindowing) {
					ScoutView scoutView = new ScoutView(viewportModel.getDicomImage(), new ImageState(tmpImageState).getImage());
					viewportModel.setScout(scoutView);
					// Offsets are computed only for a non-zero viewport size; otherwise the
					// previous offsets stay.
					if (viewportSize.width != 0 && viewportSize.height != 0) {
						getRenderingCache().setScoutOffsetX(scoutView.getOffsetX(tmpImageState, viewportSize));
						getRenderingCache().setScoutOffsetY(scoutView.getOffsetY(tmpImageState, viewportSize));
					}
				} else {
					getRenderingCache().setScoutOffsetX(0);
					getRenderingCache().setScoutOffsetY(0);
					viewportModel.setScout((ScoutView) null);
				}
				getRenderingCache().setScoutLinked(invertedWindowing);
			}
		}
		refreshViewports();
	}

	public boolean isFilterNotBlocked() {
		return filterNotBlocked;
	}

	public void setFilterNotBlocked(final boolean filterNotBlocked) {
		if (this.filterNotBlocked == filterNotBlocked) {
			return;
		}
		this.filterNotBlocked = filterNotBlocked;
		for (ImageViewportModel viewportModel : imageViewportModels) {
			if (!viewportModel.hasPresentationState()) {
				// The cache is shared, so the flag is applied once for each viewport without a
				// presentation state; if there is none, it is left unchanged.
				getRenderingCache().setFilterEnabled(filterNotBlocked);
			}
		}
		refreshViewports();
	}

	public boolean isShowWaveform() {
		return showWaveform;
	}

	public void setShowWaveform(boolean showWaveform) {
		this.showWaveform = showWaveform;
	}

	public void setShowOverlays(final boolean showOverLays) {
		// The overlay setting is held in imageCollectionAutoInsert.
		this.imageCollectionAutoInsert = showOverLays;
	}

	public boolean isShowOverlays() {
		return imageCollectionAutoInsert;
	}

	/**
	 * Checks if a collection's image belongs to the series with suid seriesUID
	 * 
	 * @param seriesUID
	 * @return
	 */
	public boolean containsSeries(final String seriesUID) {

		ImageCollection imageCollection = getImageCollection();

		boolean result = false;
		int size = imageCollection.size();
		for (int i = 0; i < size; i++) {
			// Stops after the first image of the series is found.
			if (result) {
				break;
			}

			DicomImage dicomImage = imageCollection.get(i);
			result = dicomImage.belongsToSeries(seriesUID);
		}

		return result;
	}

	/**
	 *
	 * Finds a selected viewport showing an image with the given uid.
	 * Returns null if there is none.
	 *
	 * @param uid
	 * @return the viewport or null
	 *
	 */
	public ImageViewportModel findViewportByUid(final String uid) {
		if (uid == null) {
			return null;
		}

		List imageViewportModels = getImageViewportModels();
		for (int i = 0; i < imageViewportModels.size(); i++) {
			ImageViewportModel curViewportModel = (ImageViewportModel) imageViewportModels.get(i);

			if (!curViewportModel.isSelected()) {
				continue;
			}

			// Selected viewports are expected to show an image here.
			String curUid = curViewportModel.getDicomImage().getUid();
			if (uid.equals(curUid)) {
				return curViewportModel;
			}
		}
		return null;
	}

	/**
	 * Returns the annotations.
	 * 
	 * @return
	 *
	 */
	public List getAnnotations() {
		return annotations;
	}

	/**
	 * Sets the annotations for this imageCollection.
	 * 
	 * @param annotations
	 */
	public void setAnnotations(final List annotations) {
		// Null becomes an empty list. A non-null list is shared by reference with every viewport
		// state.
		if (annotations == null) {
			this.annotations = new ArrayList();
		} else {
			this.annotations = annotations;
		}
		for (ImageViewportModel viewportModel : imageViewportModels) {
			if (viewportModel.getImageState() != null) {
				viewportModel.getImageState().setAnnotations(this.annotations);
			}
		}
	}

	/**
	 * Returns whether any viewport has a presentation state.
	 * 
	 * @return
	 */
	public boolean hasAnnotationsVisible() {
		boolean result = false;
		int n = getImageViewportModelCount();
		for (int i = 0; i < n; i++) {
			ImageViewportModel viewportModel = getImageViewportModel(i);
			if (viewportModel.hasPresentationState()) {
				result = true;
				break;
			}
		}

		return result;
	}

	public boolean isSliderFlag() {
		return sliderFlag;
	}

	public void setSliderFlag(boolean sliderFlag) {
		this.sliderFlag = sliderFlag;
	}

	public boolean isRegistrationIconVisible() {
		return registrationIconVisible;
	}

	public void resetMatrixSelection() {
		if (!hasImageCollectionImages()) {
			return;
		}
		for (ImageViewportModel m : imageViewportModels) {
			if (m.isSelected()) {
				m.getView().reset();
			}
		}
	}

	/**
	 * Reacts to viewport selection and registration icon events.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "viewportSelected") {
			setViewportSelected(((Boolean) evt.getNewValue()).booleanValue());
		}
		if (evt.getPropertyName() == "SHOW_REGISTRATION_ICON") {
			String newValue = (String) evt.getNewValue();
			String oldValue = (String) evt.getOldValue();
			// A section without images leaves the icon as it is.
			if (imageCollection == null || !imageCollection.hasImages()) return;
			String seriesInstanceUID = RegistrationUtilities.getRegisteredSeriesUid(imageCollection);
			if (seriesInstanceUID ==null)
				return;
			// The icon shows when this section's registered series equals either the old or the
			// new value.
			if (seriesInstanceUID.equals(oldValue) || seriesInstanceUID.equals(newValue))
			{
				registrationIconVisible = true;
				refreshViewports();
				return;
			}
			registrationIconVisible = false;
			refreshViewports();
		}
		else if (evt.getPropertyName() == "HIDE_REGISTRATION_ICON") {
			if (!registrationIconVisible)
				return;
			registrationIconVisible = false;
			refreshViewports();
		}
	}

	public void applyLabel(final BaseLabel label) {
		for (ImageViewportModel viewportModel : imageViewportModels) {
			viewportModel.getView().applyLabel(label);
		}
	}

	public void clearViewportModels() {
		for (ImageViewportModel viewportModel : imageViewportModels) {
			viewportModel.getView().clear();
		}
		// The reference viewer's view is cleared too when it is enabled.
		if (getModelAccessor().getReferenceViewer().isEnabled()) {
			if (getModelAccessor().getReferenceViewer().getImageViewportModel() != null) {
				getModelAccessor().getReferenceViewer().getImageViewportModel().getView().clear();
			}
		}

	}

	public void setRepaintEnabledForAll(final boolean repaintEnabled) {
		for (ImageViewportModel viewportModel : imageViewportModels) {
			viewportModel.getView().setRepaintEnabled(repaintEnabled);
		}
	}

	public void applyVolumeRenderingTo(final ImageCollection imageCollection) {
		getVolumeRenderingActions().applyTo(getFocusedImageViewportModel(), imageCollection);
	}

	public RendererSettings getRenderingCache() {
		return renderingCache;
	}

	public void setRenderingCache(final RendererSettings renderingCache) {
		this.renderingCache = renderingCache;
		this.renderingCache.setViewportSize(viewportSize);
		refreshViewports();
	}

	@Override
	public String toString() {
		return "ViewingSectionModel [viewingSectionIndex=" + viewingSectionIndex + ", imageCollection.size="
		+ imageCollection.size();
	}

	public boolean isShowAnnotations() {
		return showAnnotations;
	}

	public void setShowAnnotations(final boolean showAnnotations) {
		this.showAnnotations = showAnnotations;
	}

	public static boolean isViewportSelectedStatic() {
		return viewportSelectedStatic;
	}

	public static void setViewportSelectedStatic(boolean selected) {
		viewportSelectedStatic = selected;
	}

	public int getLastFocusedIndex() {
		return lastFocusedIndex;
	}

	/**
	 * Special MatrixSelectionModel for the Viewports of this model. It adds or removes
	 * ImageViewportModels when the matrix dimension changes.
	 */
	private class ViewportSelectionModel extends DefaultMatrixSelectionModel {

		@Override
		public boolean setDim(final int rows, final int cols) {
			boolean result = false;
			// This is computed before super.setDim, while getRows and getCols still return the old
			// dimension.
			boolean rearrange = cols != getCols() || rows != getRows();

			// A refused dimension returns false before cine is stopped or any view is cleared.
			if (!isAllowed(rows, cols)) {
				return false;
			}

			// The layouter is null after dispose, so a disposed section refuses every dimension.
			if (getViewportLayouter() == null) {
				return false;
			}

			// Save the currently focused index
			lastFocusedIndex = -1;

			// Cine is stopped and all views are cleared even when the same dimension is set again.
			stopCine();
			clearViewportModels();

			// A blocked focused viewport is passed over for the first unblocked one. If there is
			// none, lastFocusedIndex stays -1.
			ImageViewportModel viewportModelToFocus = getFocusedImageViewportModel();
			if (viewportModelToFocus == null) {
				viewportModelToFocus = getFirstUnblockedViewport();
			} else {
				if (viewportModelToFocus.isBlocked()) {
					viewportModelToFocus = getFirstUnblockedViewport();
				}
			}

			if (viewportModelToFocus != null && viewportModelToFocus.isSelected()) {
				// This records the position of that viewport's image in the cached collection, not
				// its viewport index. The value is -1 if the image is not cached.
				lastFocusedIndex = imageCollectionCache.indexOf(viewportModelToFocus.getDicomImage());
			}

			if (rearrange) {
				int oldSize = getImageViewportModelCount();
				int newSize = rows * cols;

				// The layouter is suspended while models are added or removed and resumed in
				// finally, so an exception from an insertion cannot leave it suspended.
				getViewportLayouter().suspend();
				try {
					// Higher matrix size
					for (int i = oldSize; i < newSize; i++) {
						// New models get indexes that continue after the existing ones, e.g. 4 to
						// 8 when growing from 2x2 to 3x3.
						addImageViewportModel(new ImageViewportModel(ViewingSectionModel.this, i));
					}
					// Index newSize is removed again and again because each removal shifts the
					// rest down. Going from 3x3 to 2x2 removes index 4 five times.
					for (int i = newSize; i < oldSize; i++) {
						removeImageViewportModel(newSize);
					}
				} finally {
					getViewportLayouter().resume();
				}

				// The new dimension is stored only after the model list has its new size; the
				// viewer relays out afterwards.
				result = super.setDim(rows, cols);

				imageViewer.relayout();
			} else {
				result = super.setDim(rows, cols);
			}
			return result;
		}
	}

	public ImageCollection getImageCollectionCache() {
		// The cache grows to the largest collection shown: a larger current collection replaces
		// it, while a smaller one leaves it as it is.
		if (imageCollectionCache.size() < imageCollection.size()) {
			imageCollectionCache = imageCollection;
		}
		return imageCollectionCache;
	}

	public void setImageCollectionCache(ImageCollection imageCollectionCache) {
		this.imageCollectionCache = imageCollectionCache;
	}

	private void setAllViewportSelected(boolean b) {
		for (ImageViewportModel vp : getImageViewportModels()) {
			vp.setViewportSelected(b);
		}
	}

	public boolean isViewportSelectedFlag() {
		return viewportSelectedFlag;
	}

	public void setViewportSelected(boolean selected) {
		// Only real changes propagate, and then every viewport and the viewer's selection handler
		// are notified once.
		if (selected != isViewportSelectedFlag()) {
			viewportSelectedFlag = selected;
			setAllViewportSelected(selected);
			getImageViewer().getViewportSelectionHandler().viewportSelectionChanged(this);
		}

	}

}
