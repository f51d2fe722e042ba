/*
 * Holds the state of one image viewer: an ordered list of viewing section models, a set of display
 * flags, and the code that keeps the sections in step with layout, focus and incoming events. Many
 * ViewSettings toggles are not stored in fields at all but as the selected state of named actions
 * in a resource action registry: their setters select the action and run it, and their getters
 * read it back. Other flags are plain fields, and most of them fire property change events to
 * listeners added through addPropertyListener, which addSection uses for each section it adds.
 * Image list events (new images, deleted series) arrive through this class's own propertyChange,
 * and viewer bean and viewing events arrive through the separate viewerListener. Layout changes
 * flow through applyLayout and resizeSections, and dispose unregisters both listeners and disposes
 * every section.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.render.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.general.data.conference.objects.AnnotationToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.events.EventDispatcher;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.events.TextEvent;
import com.fenvonor.jiveX.viewer.viewing.ViewingEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.alignment.MammoAligner;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.SeriesConfiguration;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.statusline.StatusLineModel;
import com.fenvonor.jiveX.viewer.components.util.OverlayItem;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.errorhandling.DataLoadVerifier;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprState;
import com.fenvonor.jiveX.viewer.features.studyload.StudyLoader;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;
import com.fenvonor.jiveX.viewer.model.imagelist.FlavorCache;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.rendering.settings.ViewSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.event.EventListenerList;

public class ImageViewerModel implements ViewSettings, NamedPropertyListener {
	private static Logger logger = LoggerFactory.getInstance("jx.vb.imageviewer");

	/**
	 * Shared fallback returned by getStatusLineModel when an instance has no status line model of
	 * its own, as happens for models built by the list constructor or by copy(); it is created
	 * lazily and shared by all such instances.
	 */
	private static StatusLineModel defaultModel = null;

	/**
	 * One list holds both SectionSelectionListener and PropertyChangeListener entries, each tagged
	 * with its class; it is created by the first add call, so both fire methods return early while
	 * it is still null.
	 */
	private EventListenerList listeners = null;

	/**
	 * Ordered sections; a section's position in this list is kept equal to its viewing section
	 * index by addSections and removeSection. The list constructor adopts the caller's list as is.
	 */
	protected List<ViewingSectionModel> viewingSectionModels;

	private MainAccessor viewer;

	private WorkspaceModel workspace = null;

	private boolean statusLineVisible = true;

	private boolean drawingEnabled = true;

	private boolean interactiveEnabled = true;

	/**
	 * Locked mode of each section, indexed like viewingSectionModels, captured when sector
	 * sampling is switched on and written back when it is switched off; null after
	 * clearSamplingStates or resetState.
	 */
	private boolean[] savedSamplingStates;

	private boolean lockingEnabled = true;

	private boolean showKeyImages;

	private boolean showIconBoxes = true;

	private boolean keyImagesEnabled = true;

	private boolean rtEnabled = true;

	private boolean focusVisible = true;

	private boolean mouseMoveInfoEnabled = true;

	private boolean disposed = false;

	private boolean extraEnabled;

	private boolean annotationsEnabled = true;

	private boolean markersVisible = true;

	private boolean enabled = true;

	private boolean graphicsEnabled = true;

	private boolean annotationsAllowed = true;

	/** Starts on, as the other painting switches; nothing turns it off. */
	private boolean curveEnabled = true;

	private boolean rulersEnabled = true;

	private boolean sectorSampling;

	private boolean sectorFit;

	private boolean thumbnailsVisible;

	private boolean focused;

	private boolean sectionsSelectable = true;

	private boolean gridLayoutEnabled = false;

	private boolean hangingDisplay = false;

	/**
	 * Unscaled offset exactly as passed to setFontSize; FontSizer receives 1.5 times this value,
	 * truncated.
	 */
	private int annotationFontSize = 0;

	/**
	 * Unscaled offset exactly as passed to setLineHeight; FontSizer receives 1.5 times this value,
	 * truncated.
	 */
	private int pstateFontSize = 0;

	private int imageIndex;

	/**
	 * Index of the focused section, or -1 after unfocus; it starts at 0, so focusSection can call
	 * focusLost on section 0 even before anything was focused.
	 */
	private int focusedIndex;

	private int layoutIndex;

	private List<OverlayItem> overlays;

	private StatusLineModel model;

	/**
	 * Starts as -1 by -1 and changes only through setGridDimension.
	 */
	private MatrixDim gridDimension = new MatrixDim(-1, -1);

	/**
	 * Scroll synchronizer of the sections, built with a back reference to this model; getSyncState
	 * and getEventHandler return this same object, and dispose uninstalls it.
	 */
	private SectionSynchronizer eventHandler;

	private ViewingSectionSelection cineController;

	private MammoAligner layoutHelper;

	private Capture displayState;

	/**
	 * Zoom handed to each viewport when sector sampling is switched on; refreshSectorSampling
	 * reloads it from the viewer context.
	 */
	private double sectorZoom = 1.0D;

	/** The history of the viewport models of this viewer's sections. */
	private final ImageHistorizationManager historizationManager = new ImageHistorizationManager();

	/** The report view that follows this viewer's images. */
	private final ReportViewer reportViewer = new ReportViewer(this);

	/** The series link of this viewer. */
	private final SeriesLinkManager seriesLinkManager = new SeriesLinkManager();

	/** Whether the viewer's zoom mode fits the images to their viewports (the default). */
	private boolean zoomModeFit = true;

	/** The annotations copied for pasting into a viewport. */
	private List<Object> annotations = new ArrayList<Object>();

	/** Whether the mammography shutters are applied when this viewer is printed. */
	private boolean shutterEnabled;

	/** The default depth of a split layout. */
	private int sliderDefault;

	/** The margin, in pixels, kept around a fitted layout. */
	private int margin;

	/** The grid size that layout borders are moved in. */
	private int gridSize;

	/**
	 * Registry of the viewing section actions; the action-backed settings below read and write the
	 * selected state of actions looked up here by name.
	 */
	protected ResourceActionRegistry actions = ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS);

	/**
	 * Separate listener for the ViewerBean event group, because this class's own propertyChange
	 * only handles ImageListEvent.
	 */
	private final NamedPropertyListener viewerListener = new NamedPropertyListener() {
		@Override
		public String getName() {
			return "ImageViewerModel";
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event instanceof ViewerBeanEvent) {
				ViewerBeanEvent viewerEvent = (ViewerBeanEvent) event;
				ViewerBeanEvent.EventType type = viewerEvent.getType();
				// Only three kinds of event are handled: deselecting all sections, and annotation
				// add, change or remove; every other type is ignored.
				switch (type) {
				case DESELECT_ALL_VIEWINGSECTIONS:
					ImageViewerModel.this.deselectAll();
					break;
				case ANNOTATION_ADDED:
				case ANNOTATION_CHANGED:
				case ANNOTATION_REMOVED:
					// When the event carries an AnnotationToSend, each section holding an image
					// state for its SOP instance UID gets a clone() of the sent annotation module
					// as internal state, unless that state already is the sent object itself.
					if (viewerEvent.getObjectToSend() instanceof AnnotationToSend) {
						AnnotationToSend annotationSync = (AnnotationToSend) viewerEvent.getObjectToSend();
						String sopInstanceUID = annotationSync.getSopInstanceUID();
						for (ViewingSectionModel section : ImageViewerModel.this.viewingSectionModels) {
							if (section.getImageStateModelManager().getStateByUid(sopInstanceUID) != null) {
								ImageState imageState = section.getImageStateModelManager()
										.getStateByUid(sopInstanceUID);
								if (imageState.getInternalState() != annotationSync.getAnnotationModule())
									imageState.setInternalState(
											(PresentationState) annotationSync.getAnnotationModule().clone());
							}
						}
					}
					// All sections refresh their viewports for any annotation event, including one
					// that carries no AnnotationToSend.
					for (ViewingSectionModel section : ImageViewerModel.this.viewingSectionModels)
						section.refreshViewports();
					break;
				default:
					break;
				}
			} else if (event instanceof ViewingEvent) {
				for (ViewingSectionModel section : ImageViewerModel.this.viewingSectionModels)
					section.refreshViewports();
			}
		}
	};

	/**
	 * Main constructor: creates the synchronizer and an empty section list, registers this model
	 * for image list events and viewerListener for viewer bean events, and builds the status line
	 * model with a StudyLoader. It also creates the cine selection, an empty overlay list and the
	 * mammo aligner.
	 */
	public ImageViewerModel(MainAccessor viewer) {
		this.eventHandler = new SectionSynchronizer(this);
		this.viewingSectionModels = new ArrayList<ViewingSectionModel>();
		this.viewer = viewer;
		EventRegistry.register(RVEventGroup.VB_ImageList, this);
		this.model = new StatusLineModel();
		EventRegistry.register(RVEventGroup.ViewerBean, this.viewerListener);
		FlavorCache context = viewer.getImageList().getFlavorCache();
		// The consumer ignores its argument; each call only makes the status line model report a
		// change through notifyDauChanged.
		Consumer<Void> consumer = v -> this.model.notifyDauChanged();
		StudyLoader studyLoader = new StudyLoader(consumer, context);
		this.model.setController(studyLoader);
		// Writes to a process-wide CurvedMprState instance, so each viewer constructed this way
		// replaces the curve series set by the previous one.
		CurvedMprState.getInstance().setCurveSeries(viewer.getViewerContext());
		this.cineController = new DefaultViewingSectionSelection();
		this.overlays = new ArrayList<OverlayItem>();
		this.layoutHelper = new MammoAligner(this);
	}

	/**
	 * Builds a model over the given list without a status line model, an overlay list or the
	 * ViewerBean registration: getStatusLineModel then returns the shared default, getOverlays
	 * returns null until setOverlays is called, and annotation events never reach it.
	 */
	public ImageViewerModel(List<ViewingSectionModel> viewingSectionModels, MainAccessor viewer) {
		this.viewingSectionModels = viewingSectionModels;
		this.viewer = viewer;
		this.eventHandler = new SectionSynchronizer(this);
		EventRegistry.register(RVEventGroup.VB_ImageList, this);
		this.cineController = new DefaultViewingSectionSelection();
		this.layoutHelper = new MammoAligner(this);
	}

	/**
	 * Copy constructor: goes through the main constructor, then takes the action-backed settings
	 * through their setters and the plain flags field by field.
	 */
	public ImageViewerModel(ImageViewerModel template) {
		this(template.viewer);
		setShowBorder(template.isShowBorder());
		setVisible(template.isVisible());
		setVisibleOverlay(template.isVisibleOverlay());
		setInverted(template.isInverted());
		setLocked(template.isLocked());
		setSmooth(template.isSmooth());
		setFlipped(template.isFlipped());
		this.focusVisible = template.focusVisible;
		this.keyImagesEnabled = template.keyImagesEnabled;
		this.lockingEnabled = template.lockingEnabled;
		this.markersVisible = template.markersVisible;
		this.rulersEnabled = template.rulersEnabled;
		this.statusLineVisible = template.statusLineVisible;
		this.annotationsEnabled = template.annotationsEnabled;
		// A new list with the template's items, so adding or removing overlays on one viewer
		// leaves the other's list unchanged.
		this.overlays = new ArrayList<OverlayItem>(template.overlays);
	}

	/**
	 * Builds a sectionless copy through the list constructor, so it has no status line model of
	 * its own and no ViewerBean listener.
	 */
	public ImageViewerModel copy() {
		ImageViewerModel clone = new ImageViewerModel(new ArrayList<ViewingSectionModel>(), getViewer());
		// The list constructor registered the clone for image list events; removing it again means
		// inserts and deletes never reach the copy.
		EventRegistry.unregister(RVEventGroup.VB_ImageList, clone);
		clone.workspace = this.workspace;
		clone.setShowBorder(isShowBorder());
		clone.setVisible(isVisible());
		clone.setLocked(isLocked());
		clone.setInverted(isInverted());
		// The copy takes the next viewer index, so copying viewer 2 yields viewer 3; its focus
		// flag is turned off directly, without firing an event.
		clone.setImageIndex(getImageIndex() + 1);
		clone.focusVisible = false;
		clone.lockingEnabled = this.lockingEnabled;
		clone.annotationFontSize = this.annotationFontSize;
		clone.pstateFontSize = this.pstateFontSize;
		clone.showKeyImages = this.showKeyImages;
		clone.annotationsEnabled = this.annotationsEnabled;
		return clone;
	}

	/**
	 * The section goes straight into the copy's list, bypassing addSection, so it is not linked to
	 * the copy, not registered as a property listener and no SectionSelectionEvent is fired.
	 */
	public ImageViewerModel withSection(ViewingSectionModel viewingSectionModel) {
		ImageViewerModel clone = copy();
		clone.viewingSectionModels.add(viewingSectionModel);
		return clone;
	}

	/**
	 * Listeners are unregistered before the sections are disposed, so no event reaches a section
	 * in the middle of disposal; afterwards the flag read by isClosed is set and the list is
	 * emptied.
	 */
	public void dispose() {
		EventRegistry.unregister(RVEventGroup.VB_ImageList, this);
		this.eventHandler.uninstall();
		EventRegistry.unregister(RVEventGroup.ViewerBean, this.viewerListener);
		this.viewingSectionModels.forEach(ViewingSectionModel::dispose);
		this.disposed = true;
		this.viewingSectionModels.clear();
	}

	@Override
	public String getName() {
		return "ImageViewerModel";
	}

	/**
	 * Reacts only to ImageListEvent. INSERT, FIRST_OF_SERIES and END_OF_SERIES all place the new
	 * image, and DELETE resets the sections showing the removed series.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event instanceof ImageListEvent) {
			ImageListEvent imageListEvent = (ImageListEvent) event;
			ImageListEvent.ImageListEventType type = imageListEvent.getType();
			switch (type) {
			case END_OF_SERIES:
			case FIRST_OF_SERIES:
			case INSERT:
				// While the workspace reports a viewer state set, each section whose collection
				// belongs to the image's series receives the image, sections without a collection
				// are skipped, and distribution handling is not reached. This path requires a
				// workspace.
				if (hasMultipleSeries()) {
					for (int i = 0; i < getSectionCount(); i++) {
						ViewingSectionModel viewingSection = getSection(i);
						if (viewingSection.getImageCollection() == null)
							continue;
						if (viewingSection.getImageCollection()
								.isSameSeries(imageListEvent.getDicomInformation().seriesInstanceUid))
							viewingSection.insertNewImage(imageListEvent.getDicomInformation());
					}
					return;
				}
				// Distribution applies only when the event carries DICOM information and
				// distribution is enabled in the viewer context; an event without distribution
				// info is dropped entirely.
				if ((imageListEvent.getDicomInformation() != null) && this.viewer.getViewerContext().isDistributionEnabled()) {
					if (imageListEvent.getDistributionInfo() == null)
						return;
					// Per-section codes decide placement: 3 inserts and stops after the first
					// successful insert, 1 inserts and goes on, any other code skips the section,
					// and sections past the array end (or every section, for a null array) behave
					// like 3. With {0, 1, 3}, section 0 is skipped, section 1 receives the image,
					// and section 2 receives it and ends the loop.
					int[] usePosition = imageListEvent.getDistributionInfo().getSectionStates();
					for (int id = 0; id < getSectionCount(); id++) {
						boolean doInsert = false;
						boolean fillDone = false;
						if (usePosition == null) {
							doInsert = true;
							fillDone = true;
						} else if (id < usePosition.length) {
							if (usePosition[id] == 3) {
								doInsert = true;
								fillDone = true;
							} else if (usePosition[id] == 1) {
								doInsert = true;
							}
						} else {
							doInsert = true;
							fillDone = true;
						}
						if (doInsert) {
							boolean result = getSection(id).insertNewImage(imageListEvent.getDicomInformation());
							// A failed insert moves on to the next section, even one whose code
							// would otherwise have stopped the loop.
							if (!result)
								continue;
							// After a successful insert, the study UID is recorded for this
							// section index whenever the input handler has no capture list or no
							// selected view.
							CaptureSet savedData = this.viewer.getViewerContext().getInputHandler().getCaptureList();
							boolean dataAvailable = !((savedData == null) || (savedData.getSelectedView() == null));
							if (!dataAvailable || (savedData == null)) {
								DataLoadVerifier.getInstance().putViewingSectionStudy(id,
										imageListEvent.getDicomInformation().studyInstanceUid);
							}
							if (fillDone)
								break;
						}
					}
				}
				break;
			// A deleted series empties every section showing it; the section's ignoreChanges flag
			// is read before reset() and written back afterwards.
			case DELETE:
				for (int i = 0; i < getSectionCount(); i++) {
					ViewingSectionModel viewingSection = getSection(i);
					if (viewingSection.getImageCollection() == null)
						continue;
					if (viewingSection.getImageCollection().isSameSeries(imageListEvent.getSeriesUid())) {
						boolean ignore = viewingSection.isIgnoreChanges();
						viewingSection.reset();
						viewingSection.setIgnoreChanges(ignore);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public boolean isClosed() {
		return this.disposed;
	}

	public void setWorkspace(WorkspaceModel workspaceModel) {
		this.workspace = workspaceModel;
	}

	public WorkspaceModel getWorkspace() {
		return this.workspace;
	}

	/**
	 * Links the section to this viewer and registers it for this model's property change events,
	 * such as statusLineVisible or annotationFontSize, before appending it and firing a
	 * SectionSelectionEvent with code 0. The section's index is left as the caller set it.
	 */
	public void addSection(ViewingSectionModel viewingSectionModel) {
		viewingSectionModel.setImageViewer(this);
		addPropertyListener(viewingSectionModel);
		this.viewingSectionModels.add(viewingSectionModel);
		fireModelChange(new SectionSelectionEvent(0, viewingSectionModel));
	}

	/**
	 * Stops the cine playback first; a failure there is only logged, so the layout is still
	 * applied.
	 */
	public void applyLayout(Layout layout) {
		try {
			this.viewer.getViewerFunctions().getPanelModel().getCineContext().stop();
		} catch (Exception ex) {
			logger.warn("cineStop failed:" + ex, ex);
		}
		// Both VisibleImageState locks are sized to the new cell count before the sections are
		// resized.
		VisibleImageState.firstLock.setCapacity(layout.getCellCount());
		VisibleImageState.secondLock.setCapacity(layout.getCellCount());
		resizeSections(layout.getCellCount());
		// Labelling comes after resizing because updateViewportLabels only labels when the section
		// count equals the layout's cell count.
		updateViewportLabels();
	}

	/**
	 * Grows or shrinks the section list to the requested count, then refreshes every remaining
	 * section and refocuses. A request equal to the current count does nothing at all, including
	 * no refocus.
	 */
	public void resizeSections(int newSectionCount) {
		if (newSectionCount == getSectionCount())
			return;
		int currentSectionCount = getSectionCount();

		if ((newSectionCount - currentSectionCount) > 0) {
			addSections(newSectionCount, currentSectionCount);
		} else if ((newSectionCount - currentSectionCount) < 0) {
			removeSections(newSectionCount, currentSectionCount);
		}

		// Every section drops its active focus; each section with images also has its first
		// viewport's cutlines cleared and the cutline manager rebuilt, once per such section.
		for (int i = 0; i < getSectionCount(); i++) {
			ViewingSectionModel section = getSection(i);
			if (section.isActive())
				section.focusLost();
			section.deprecatedNoop();
			if (section.hasImages()) {
				section.getViewportModel(0).updateCutlines((ImageCollection) null);
				CutlineViewportManager.getInstance().rebuildCutlines();
			}
		}
		// Focus always lands on the first viewport of the first section, so a previously focused
		// section elsewhere loses it.
		if (!this.viewingSectionModels.isEmpty())
			getSection(0).getViewportModel(0).gainFocus();
	}

	/**
	 * Removes from the end down to the new count, so removing by index never shifts a section that
	 * is still to be removed: going from 4 to 2 removes index 3, then index 2. Unlike
	 * removeSection, no listener is removed, no event is fired and no section is disposed.
	 */
	private void removeSections(int newSectionCount, int currentSectionCount) {
		for (int i = currentSectionCount - 1; i >= newSectionCount; i--) {
			ViewingSectionModel section = getSection(i);
			section.storeScrollPosition();
			section.reset();
			this.viewingSectionModels.remove(i);
		}
	}

	/**
	 * New sections take their settings from section 0; when the viewer is empty, a fresh 1×1
	 * section is built as a template only and is never added. This path requires a workspace,
	 * since getViewerState is called on it.
	 */
	private void addSections(int newSectionCount, int currentSectionCount) {
		ViewingSectionModel templateSection = null;
		if (currentSectionCount != 0) {
			templateSection = getSection(0);
		} else
			try {
				templateSection = new ViewingSectionModel();
				templateSection.setViewerModel(this.viewer);
				templateSection.setFullscreenStateHandler(this.workspace.getViewerState());
				templateSection.setViewingSectionIndex(0);
				templateSection.setMatrixDimension(1, 1);
			} catch (Exception e) {
				logger.error(e);
			}
		// A template that could not be created at all means no sections are added. An exception
		// inside the loop below is logged and ends adding, leaving fewer sections than requested.
		if (templateSection == null)
			return;
		try {
			// new sections copy their settings from the first section
			for (int i = 0; i < newSectionCount - currentSectionCount; i++) {
				ViewingSectionModel viewingSection = new ViewingSectionModel();
				// The index equals the count before this section is appended, so new sections are
				// numbered right after the existing ones.
				viewingSection.setViewingSectionIndex(getSectionCount());
				viewingSection.setViewerModel(this.viewer);
				viewingSection.setFullscreenStateHandler(this.workspace.getViewerState());
				viewingSection.setIgnoreChanges(templateSection.isIgnoreChanges());
				viewingSection.setImageViewer(this);
				viewingSection.setMatrixDimension(templateSection.getMatrixDim());
				viewingSection.setReadOnly(templateSection.isReadOnly());
				viewingSection.setBusy(templateSection.isBusy());
				viewingSection.setAllowStateSync(templateSection.isAllowStateSync());
				viewingSection.setAnnotationNames(templateSection.getAnnotationNames());
				// Overlay visibility comes from this viewer's hangingDisplay flag (isDirty), not
				// from the template section.
				viewingSection.setOverlaysVisible(isDirty());
				this.viewingSectionModels.add(viewingSection);
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getSectionCount() - 1, as
	 * List.get does.
	 */
	public ViewingSectionModel getSection(int id) {
		return this.viewingSectionModels.get(id);
	}

	/**
	 * Returns the live list, not a copy, so changes to it bypass addSection and removeSection.
	 */
	public List<ViewingSectionModel> getSections() {
		return this.viewingSectionModels;
	}

	/**
	 * Collects the sections whose isSelected() is true, in list order.
	 */
	public List<ViewingSectionModel> getSelectedSections() {
		List<ViewingSectionModel> selectedSections = new ArrayList<ViewingSectionModel>();
		for (int i = 0; i < getSectionCount(); i++) {
			ViewingSectionModel section = getSection(i);
			if (section.isSelected())
				selectedSections.add(section);
		}
		return selectedSections;
	}

	/**
	 * Stops sending property events to the section and clears the text display if it was active.
	 * It then stores its scroll position, removes it and fires a SectionSelectionEvent with code
	 * 1; disposing it is the last step.
	 */
	public void removeSection(int id) {
		ViewingSectionModel section = getSection(id);
		removePropertyListener(section);
		if (section.isActive()) {
			EventRegistry.dispatch(new TextEvent(TextEvent.TextEventType.CLEAN));
		}
		section.storeScrollPosition();
		this.viewingSectionModels.remove(id);
		fireModelChange(new SectionSelectionEvent(1, section));
		// Sections after the removed one are renumbered to match their new positions: removing
		// index 1 of four turns the former sections 2 and 3 into 1 and 2.
		for (int i = id; i < this.viewingSectionModels.size(); i++)
			this.viewingSectionModels.get(i).setViewingSectionIndex(i);
		section.dispose();
	}

	public int getSectionCount() {
		return this.viewingSectionModels.size();
	}

	/**
	 * Creates the shared listener list on first use; adding and removing are synchronized, but
	 * firing is not.
	 */
	public synchronized void addModelListener(SectionSelectionListener l) {
		if (this.listeners == null)
			this.listeners = new EventListenerList();
		this.listeners.add(SectionSelectionListener.class, l);
	}

	public synchronized void removeModelListener(SectionSelectionListener l) {
		this.listeners.remove(SectionSelectionListener.class, l);
	}

	/**
	 * Walks the class/listener pairs from the end, so listeners are called in reverse order of
	 * registration, and property change listeners stored in the same list are skipped.
	 */
	private void fireModelChange(SectionSelectionEvent e) {
		if (this.listeners == null) {
			return;
		}
		Object listenerList[] = this.listeners.getListenerList();
		for (int i = listenerList.length - 2; i >= 0; i -= 2) {
			if (listenerList[i] == SectionSelectionListener.class)
				((SectionSelectionListener) listenerList[(i + 1)]).onSectionEvent(e);
		}
	}

	public int getImageIndex() {
		return this.imageIndex;
	}

	public void setImageIndex(int imageIndex) {
		this.imageIndex = imageIndex;
	}

	/**
	 * The previously focused section loses focus only when it differs from the new one and is
	 * still in range. The new section gets no focus call here; the workspace is told this viewer's
	 * index, and FOCUS_GAINED is fired.
	 */
	public void focusSection(int id) {
		if (this.focusedIndex >= 0) {
			if (this.focusedIndex != id) {
				if (this.focusedIndex < this.viewingSectionModels.size())
					this.viewingSectionModels.get(this.focusedIndex).focusLost();
			}
		}
		this.focusedIndex = id;
		this.focused = true;
		if (this.workspace != null)
			this.workspace.focusImageViewer(this.imageIndex);
		EventDispatcher.fire(FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED, this);
	}

	/**
	 * focusLost is called only when this viewer is focused and the index is valid; the index is
	 * reset to -1 and FOCUS_LOST is fired in every case.
	 */
	public void unfocus() {
		if ((this.focusedIndex >= 0) && (this.focusedIndex < this.viewingSectionModels.size())
				&& (this.focused == true)) {
			this.viewingSectionModels.get(this.focusedIndex).focusLost();
		}
		this.focusedIndex = -1;
		this.focused = false;
		EventDispatcher.fire(FocusChangeEvent.FocusChangeEventType.FOCUS_LOST, this);
	}

	public boolean isFocused() {
		return this.focused;
	}

	public int getFocusedIndex() {
		return this.focusedIndex;
	}

	public void setFocusedIndex(int index) {
		this.focusedIndex = index;
	}

	/**
	 * Returns the first section, in list order, that reports itself active, or null when none
	 * does.
	 */
	public ViewingSectionModel getActiveSection() {
		ViewingSectionModel res = null;
		for (ViewingSectionModel viewingSection : this.viewingSectionModels) {
			if (viewingSection.isActive()) {
				res = viewingSection;
				break;
			}
		}
		return res;
	}

	/**
	 * The model of the image panel that user commands act on: the active section, else the first
	 * section of this viewer; null only while the viewer has no section.
	 */
	public ViewingSectionModel getModel() {
		ViewingSectionModel active = getActiveSection();
		if (active == null && this.viewingSectionModels != null && !this.viewingSectionModels.isEmpty())
			active = this.viewingSectionModels.get(0);
		return active;
	}

	public MainAccessor getViewer() {
		return this.viewer;
	}

	public boolean isStatusLineVisible() {
		return this.statusLineVisible;
	}

	/**
	 * Like the other event-firing setters, it does nothing when the value is unchanged and
	 * otherwise fires an event with the property name, old and new value to every registered
	 * property listener.
	 */
	public void setStatusLineVisible(boolean visible) {
		boolean old = this.statusLineVisible;
		if (old == visible)
			return;
		else {
			this.statusLineVisible = visible;
			firePropertyChange(new PropertyChangeEvent(this, "statusLineVisible", old, visible));
		}
	}

	/**
	 * Stored as the selected state of CMD_MENUPATIENT; nothing happens when the value is unchanged
	 * or the viewer has no sections, otherwise the action is selected and run.
	 */
	@Override
	public void setShowBorder(boolean showBorder) {
		if (isShowBorder() == showBorder)
			return;
		if (getSectionCount() == 0)
			return;
		setActionState("CMD_MENUPATIENT", showBorder);
	}

	@Override
	public boolean isShowBorder() {
		return this.actions.getAction("CMD_MENUPATIENT").isSelected3();
	}

	/**
	 * Kept in the CMD_MENUMARKOUTDATEDSTUDIES action, with the same unchanged and no-section
	 * checks as setShowBorder.
	 */
	public void setMarkOutdatedStudies(boolean showOutdatedStudies) {
		if (isMarkOutdatedStudies() == showOutdatedStudies)
			return;
		if (getSectionCount() == 0)
			return;
		setActionState("CMD_MENUMARKOUTDATEDSTUDIES", showOutdatedStudies);
	}

	public boolean isMarkOutdatedStudies() {
		return this.actions.getAction("CMD_MENUMARKOUTDATEDSTUDIES").isSelected3();
	}

	/**
	 * Kept in CMD_MENUMARKREQUESTEDSTUDIES; unlike most action-backed setters, it runs the action
	 * even when the viewer has no sections.
	 */
	public void setMarkRequestedStudies(boolean showRequestedStudies) {
		if (isMarkRequestedStudies() == showRequestedStudies)
			return;
		setActionState("CMD_MENUMARKREQUESTEDSTUDIES", showRequestedStudies);
	}

	public boolean isMarkRequestedStudies() {
		return this.actions.getAction("CMD_MENUMARKREQUESTEDSTUDIES").isSelected3();
	}

	/**
	 * Kept in CMD_SHOW_STUDYINDEX and, like setMarkRequestedStudies, has no section check.
	 */
	public void setShowStudyIndex(boolean b) {
		if (b != isShowStudyIndex()) {
			setActionState("CMD_SHOW_STUDYINDEX", b);
		}
	}

	public boolean isShowStudyIndex() {
		return this.actions.getAction("CMD_SHOW_STUDYINDEX").isSelected3();
	}

	/**
	 * Uses CMD_MULTIFRAMESHOWECG from the cine registry rather than from the viewing section
	 * actions; the registry is looked up again on every call.
	 */
	@Override
	public void setVisibleOverlay(boolean overlayVisible) {
		if (isVisibleOverlay() == overlayVisible)
			return;
		if (getSectionCount() == 0)
			return;
		BaseAction action = ResourceManager.getRegistry(ResourcePath.VB_CINE)
				.getAction("CMD_MULTIFRAMESHOWECG");
		action.setSelected3(overlayVisible);
		action.actionPerformed(null);
	}

	@Override
	public boolean isVisibleOverlay() {
		return ResourceManager.getRegistry(ResourcePath.VB_CINE)
				.getAction("CMD_MULTIFRAMESHOWECG").isSelected3();
	}

	/**
	 * Kept in CMD_MENURULER.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (isVisible() == visible)
			return;
		if (getSectionCount() == 0)
			return;
		setActionState("CMD_MENURULER", visible);
	}

	@Override
	public boolean isVisible() {
		return this.actions.getAction("CMD_MENURULER").isSelected3();
	}

	/**
	 * Kept in CMD_MENUORIENTATION.
	 */
	@Override
	public void setInverted(boolean inverted) {
		if (isInverted() == inverted)
			return;
		if (getSectionCount() == 0)
			return;
		setActionState("CMD_MENUORIENTATION", inverted);
	}

	@Override
	public boolean isInverted() {
		return this.actions.getAction("CMD_MENUORIENTATION").isSelected3();
	}

	/**
	 * Kept in CMD_MENUUSERDEF; applySectorSampling reads it to decide whether shutter lines are
	 * computed.
	 */
	@Override
	public void setLocked(boolean locked) {
		if (isLocked() == locked)
			return;
		if (getSectionCount() == 0)
			return;
		setActionState("CMD_MENUUSERDEF", locked);
	}

	@Override
	public boolean isLocked() {
		return this.actions.getAction("CMD_MENUUSERDEF").isSelected3();
	}

	/**
	 * Reads the hangingDisplay flag; setDirty changes it without an event, and addSections uses it
	 * for the overlay visibility of new sections.
	 */
	@Override
	public boolean isDirty() {
		return this.hangingDisplay;
	}

	@Override
	public void setDirty(boolean hangingDisplay) {
		this.hangingDisplay = hangingDisplay;
	}

	/**
	 * Shares the one listener list with the section selection listeners.
	 */
	public synchronized void addPropertyListener(PropertyChangeListener l) {
		if (this.listeners == null)
			this.listeners = new EventListenerList();
		this.listeners.add(PropertyChangeListener.class, l);
	}

	public synchronized void removePropertyListener(PropertyChangeListener l) {
		if (this.listeners != null)
			this.listeners.remove(PropertyChangeListener.class, l);
	}

	/**
	 * Public and unconditional: it calls every property listener in reverse order of registration,
	 * and the setters are the ones that skip unchanged values.
	 */
	public void firePropertyChange(PropertyChangeEvent e) {
		if (this.listeners == null)
			return;
		Object listenerList[] = this.listeners.getListenerList();
		for (int i = listenerList.length - 2; i >= 0; i -= 2) {
			if (listenerList[i] == PropertyChangeListener.class)
				((PropertyChangeListener) listenerList[(i + 1)]).propertyChange(e);
		}
	}

	public boolean isMouseMoveInfoEnabled() {
		return this.mouseMoveInfoEnabled;
	}

	public void setMouseMoveInfoEnabled(boolean mouseMoveInfoEnabled) {
		boolean old = this.mouseMoveInfoEnabled;
		if (old == mouseMoveInfoEnabled)
			return;
		else {
			this.mouseMoveInfoEnabled = mouseMoveInfoEnabled;
			firePropertyChange(
					new PropertyChangeEvent(this, "mouseMoveInfoEnabled", old, mouseMoveInfoEnabled));
		}
	}

	/**
	 * Reads the lockingEnabled flag; setCropped fires "lockingEnabled" when it changes.
	 */
	@Override
	public boolean isCropped() {
		return this.lockingEnabled;
	}

	@Override
	public void setCropped(boolean lockingEnabled) {
		boolean old = this.lockingEnabled;
		if (old == lockingEnabled)
			return;
		else {
			this.lockingEnabled = lockingEnabled;
			firePropertyChange(
					new PropertyChangeEvent(this, "lockingEnabled", old, lockingEnabled));
		}
	}

	/**
	 * Falls back to the shared static model whenever this instance has none; the lazy creation is
	 * not synchronized.
	 */
	public StatusLineModel getStatusLineModel() {
		if (this.model == null) {
			if (ImageViewerModel.defaultModel == null)
				ImageViewerModel.defaultModel = new StatusLineModel();
			return ImageViewerModel.defaultModel;
		}
		return this.model;
	}

	@Override
	public int getFontSize() {
		return this.annotationFontSize;
	}

	/**
	 * First brings the seven annotation font size menu actions in line, leaving exactly one
	 * selected, even when the size is unchanged; only a changed size is stored and passed on to
	 * FontSizer.
	 */
	@Override
	public void setFontSize(int annotationSize) {
		int old = this.annotationFontSize;
		int menuSize = annotationSize;
		// positive odd sizes select the next even menu entry
		if (menuSize % 2 > 0) {
			menuSize++;
		}
		// Mapping after rounding: 6 or more selects PLUS6, -6 or less MINUS6, exactly ±4 or ±2 the
		// matching entry, anything else NORMAL. Negative odd values are not rounded, since -3 % 2
		// is -1, so -3 and -5 select NORMAL.
		this.actions.getAction("CMD_MENUANNOTFONTSIZEPLUS6").setSelected3(false);
		this.actions.getAction("CMD_MENUANNOTFONTSIZEMINUS6").setSelected3(false);
		this.actions.getAction("CMD_MENUANNOTFONTSIZEPLUS4").setSelected3(false);
		this.actions.getAction("CMD_MENUANNOTFONTSIZEMINUS4").setSelected3(false);
		this.actions.getAction("CMD_MENUANNOTFONTSIZEPLUS2").setSelected3(false);
		this.actions.getAction("CMD_MENUANNOTFONTSIZEMINUS2").setSelected3(false);
		this.actions.getAction("CMD_MENUANNOTFONTSIZENORMAL").setSelected3(false);
		if (menuSize >= 6) {
			this.actions.getAction("CMD_MENUANNOTFONTSIZEPLUS6").setSelected3(true);
		} else if (menuSize <= -6) {
			this.actions.getAction("CMD_MENUANNOTFONTSIZEMINUS6").setSelected3(true);
		} else if (menuSize == 4) {
			this.actions.getAction("CMD_MENUANNOTFONTSIZEPLUS4").setSelected3(true);
		} else if (menuSize == -4) {
			this.actions.getAction("CMD_MENUANNOTFONTSIZEMINUS4").setSelected3(true);
		} else if (menuSize == 2) {
			this.actions.getAction("CMD_MENUANNOTFONTSIZEPLUS2").setSelected3(true);
		} else if (menuSize == -2) {
			this.actions.getAction("CMD_MENUANNOTFONTSIZEMINUS2").setSelected3(true);
		} else {
			this.actions.getAction("CMD_MENUANNOTFONTSIZENORMAL").setSelected3(true);
		}
		if (old == annotationSize)
			return;
		this.annotationFontSize = annotationSize;
		// Scaled with truncation toward zero: 4 becomes 6, 3 becomes 4, and -3 becomes -4.
		annotationSize = (int) (annotationSize * 1.5D);
		FontSizer.setExtraFontSizeOffset(annotationSize);
		// The event's old value is unscaled but its new value is scaled, so changing from 2 to 4
		// reports old 2 and new 6.
		firePropertyChange(new PropertyChangeEvent(this, "annotationFontSize", old, annotationSize));
	}

	@Override
	public int getLineHeight() {
		return this.pstateFontSize;
	}

	/**
	 * Same menu mapping and 1.5 scaling as setFontSize, applied to the presentation state font
	 * size actions and to FontSizer's base offset; the event again pairs an unscaled old value
	 * with a scaled new one.
	 */
	@Override
	public void setLineHeight(int pstateSize) {
		int old = this.pstateFontSize;
		int menuSize = pstateSize;
		if (menuSize % 2 > 0) {
			menuSize++;
		}
		this.actions.getAction("CMD_MENUPSTATEFONTSIZEPLUS6").setSelected3(false);
		this.actions.getAction("CMD_MENUPSTATEFONTSIZEMINUS6").setSelected3(false);
		this.actions.getAction("CMD_MENUPSTATEFONTSIZEPLUS4").setSelected3(false);
		this.actions.getAction("CMD_MENUPSTATEFONTSIZEMINUS4").setSelected3(false);
		this.actions.getAction("CMD_MENUPSTATEFONTSIZEPLUS2").setSelected3(false);
		this.actions.getAction("CMD_MENUPSTATEFONTSIZEMINUS2").setSelected3(false);
		this.actions.getAction("CMD_MENUPSTATEFONTSIZENORMAL").setSelected3(false);
		if (menuSize >= 6) {
			this.actions.getAction("CMD_MENUPSTATEFONTSIZEPLUS6").setSelected3(true);
		} else if (menuSize <= -6) {
			this.actions.getAction("CMD_MENUPSTATEFONTSIZEMINUS6").setSelected3(true);
		} else if (menuSize == 4) {
			this.actions.getAction("CMD_MENUPSTATEFONTSIZEPLUS4").setSelected3(true);
		} else if (menuSize == -4) {
			this.actions.getAction("CMD_MENUPSTATEFONTSIZEMINUS4").setSelected3(true);
		} else if (menuSize == 2) {
			this.actions.getAction("CMD_MENUPSTATEFONTSIZEPLUS2").setSelected3(true);
		} else if (menuSize == -2) {
			this.actions.getAction("CMD_MENUPSTATEFONTSIZEMINUS2").setSelected3(true);
		} else {
			this.actions.getAction("CMD_MENUPSTATEFONTSIZENORMAL").setSelected3(true);
		}
		if (old == pstateSize)
			return;
		this.pstateFontSize = pstateSize;
		pstateSize = (int) (pstateSize * 1.5D);
		FontSizer.setFontSizeOffset(pstateSize);
		firePropertyChange(
				new PropertyChangeEvent(this, "pstateFontSize", old, pstateSize));
	}

	/**
	 * Fires "showIconBoxes" on change; the flag starts true.
	 */
	public boolean isShowIconBoxes() {
		return this.showIconBoxes;
	}

	public void setShowIconBoxes(boolean showIconBoxes) {
		boolean old = this.showIconBoxes;
		if (old == showIconBoxes)
			return;
		else {
			this.showIconBoxes = showIconBoxes;
			firePropertyChange(new PropertyChangeEvent(this, "showIconBoxes", old, showIconBoxes));
		}
	}

	public boolean isShowKeyImages() {
		return this.showKeyImages;
	}

	public void setShowKeyImages(boolean showKeyImages) {
		boolean old = this.showKeyImages;
		if (old == showKeyImages)
			return;
		else {
			this.showKeyImages = showKeyImages;
			firePropertyChange(new PropertyChangeEvent(this, "showKeyImages", old, showKeyImages));
		}
	}

	/**
	 * Reads the keyImagesEnabled flag; setScaled fires "keyImagesEnabled" when it changes.
	 */
	@Override
	public boolean isScaled() {
		return this.keyImagesEnabled;
	}

	@Override
	public void setScaled(boolean keyImagesEnabled) {
		boolean old = this.keyImagesEnabled;
		if (old == keyImagesEnabled) {
			return;
		}
		this.keyImagesEnabled = keyImagesEnabled;
		firePropertyChange(
				new PropertyChangeEvent(this, "keyImagesEnabled", old, keyImagesEnabled));
	}

	public boolean isRtEnabled() {
		return this.rtEnabled;
	}

	public void setRtEnabled(boolean rtEnabled) {
		boolean old = this.rtEnabled;
		if (old == rtEnabled) {
			return;
		}
		this.rtEnabled = rtEnabled;
		firePropertyChange(new PropertyChangeEvent(this, "rtEnabled", old, rtEnabled));
	}

	/**
	 * Reads the focusVisible flag; setRotated fires "focusVisible", while copy() sets the clone's
	 * flag to false directly without an event.
	 */
	@Override
	public boolean isRotated() {
		return this.focusVisible;
	}

	@Override
	public void setRotated(boolean focusVisible) {
		boolean old = this.focusVisible;
		if (old == focusVisible)
			return;
		else {
			this.focusVisible = focusVisible;
			firePropertyChange(
					new PropertyChangeEvent(this, "focusVisible", old, focusVisible));
		}
	}

	/**
	 * For each inactive section, sets the first image's current cine frame to the scroll value
	 * (scroll at 12 gives frame 12) and refreshes the series states. The active section goes
	 * through the same steps last.
	 */
	public void refreshViewportValues() {
		for (ViewingSectionModel viewingSection : this.viewingSectionModels) {
			if (!viewingSection.isActive()) {
				int currentIndex = viewingSection.getScrollModel().getValue();
				if (viewingSection.hasImages()) {
					viewingSection.getImageCollection().getImage(0).cineState.setCurrentFrame(currentIndex);
				}
				viewingSection.getImageStateModelManager().refreshSeriesStates();
			}
		}
		ViewingSectionModel activeSection = getActiveSection();
		if (activeSection != null) {
			int currentIndex = activeSection.getScrollModel().getValue();
			if (activeSection.hasImages()) {
				activeSection.getImageCollection().getImage(0).cineState.setCurrentFrame(currentIndex);
			}
			activeSection.getImageStateModelManager().refreshSeriesStates();
		}
	}

	/**
	 * Null for models built by the list constructor until setOverlays is called; the list is
	 * returned live.
	 */
	public List<OverlayItem> getOverlays() {
		return this.overlays;
	}

	public void setOverlays(List<OverlayItem> overlays) {
		this.overlays = overlays;
	}

	/**
	 * Kept in CMD_MENUIMAGENUMBERS.
	 */
	@Override
	public void setFlipped(boolean flipped) {
		if (isFlipped() == flipped)
			return;
		if (getSectionCount() == 0)
			return;
		setActionState("CMD_MENUIMAGENUMBERS", flipped);
	}

	@Override
	public boolean isFlipped() {
		return this.actions.getAction("CMD_MENUIMAGENUMBERS").isSelected3();
	}

	/**
	 * Reads the markersVisible flag; setMirrored writes it without an event.
	 */
	@Override
	public boolean isMirrored() {
		return this.markersVisible;
	}

	/**
	 * True only with two or more sections; a null section list gives false.
	 */
	@Override
	public boolean isCopyable() {
		return ((this.viewingSectionModels != null) && (this.viewingSectionModels.size() >= 2));
	}

	/**
	 * Reads the rulersEnabled flag; setAnimating writes it without an event.
	 */
	@Override
	public boolean isAnimating() {
		return this.rulersEnabled;
	}

	@Override
	public void setAnimating(boolean animating) {
		this.rulersEnabled = animating;
	}

	@Override
	public void setMirrored(boolean mirrored) {
		this.markersVisible = mirrored;
	}

	/**
	 * Reads interactiveEnabled; the interpolated pair uses drawingEnabled, and resetState sets
	 * both back to true.
	 */
	@Override
	public boolean isTransparent() {
		return this.interactiveEnabled;
	}

	@Override
	public boolean isInterpolated() {
		return this.drawingEnabled;
	}

	@Override
	public void setTransparent(boolean transparent) {
		this.interactiveEnabled = transparent;
	}

	@Override
	public void setInterpolated(boolean interpolated) {
		this.drawingEnabled = interpolated;
	}

	/**
	 * The value is ignored, and isLoop always returns false.
	 */
	@Override
	public void setLoop(boolean loop) {
	}

	/**
	 * Kept in CMD_MENUWLZ.
	 */
	@Override
	public void setSmooth(boolean smooth) {
		if (isSmooth() == smooth)
			return;
		if (getSectionCount() == 0)
			return;
		setActionState("CMD_MENUWLZ", smooth);
	}

	@Override
	public boolean isSmooth() {
		return this.actions.getAction("CMD_MENUWLZ").isSelected3();
	}

	/**
	 * Kept in CMD_MENUTOMOSYNTHESISSLAB.
	 */
	@Override
	public void setSyncEnabled(boolean enabled) {
		if (isSyncEnabled() == enabled)
			return;
		if (getSectionCount() == 0)
			return;
		setActionState("CMD_MENUTOMOSYNTHESISSLAB", enabled);
	}

	@Override
	public boolean isSyncEnabled() {
		return this.actions.getAction("CMD_MENUTOMOSYNTHESISSLAB").isSelected3();
	}

	public boolean isSectorSampling() {
		return this.sectorSampling;
	}

	/**
	 * Loads zoom, sector mode (isEmptyMode) and fit (isHasMedia) from the viewer context into the
	 * fields, then applies them, with forceSampling deciding whether sampling is switched on or
	 * off.
	 */
	public void refreshSectorSampling(boolean forceSampling, boolean sampling, int whichAlgorithm) {
		ModelAccessor viewer = this.viewer.getViewerContext();
		this.sectorZoom = viewer.getZoomFactor();
		this.sectorSampling = viewer.isEmptyMode();
		this.sectorFit = viewer.isHasMedia();
		applySectorSampling(forceSampling, this.sectorSampling, this.sectorFit, this.sectorZoom, sampling,
				whichAlgorithm);
	}

	public void clearSamplingStates() {
		this.savedSamplingStates = null;
	}

	/**
	 * Switches sector sampling on (restoreViewport true) or off for every viewport. A first pass
	 * records section states, the hanging protocol choice and shutter bounds; a second pass sets
	 * locked mode and turns each viewport's sampling on or off.
	 */
	public void applySectorSampling(boolean restoreViewport, boolean sector, boolean fit,
			double sectorZoom, boolean sampling, int whichAlgorithm) {
		if (this.viewingSectionModels == null)
			return;
		// A fresh array is taken only when switching on; switching off reuses whatever the last
		// switch-on recorded.
		if (restoreViewport)
			this.savedSamplingStates = new boolean[this.viewingSectionModels.size()];
		this.sectorSampling = sector;
		this.sectorFit = fit;
		this.sectorZoom = sectorZoom;
		// Stays true unless a section's series configuration in the primary protocol explicitly
		// disables the image locator, in which case the caller's sampling flag is used instead.
		boolean hangingSampling = true;
		HangingProtocol hp = this.viewer.getHangingProtocol().getPrimaryProtocol();
		double availableWidth = 0.0D;
		double availableHeight = 0.0D;
		boolean hasShutters = false;
		// Start at the extremes so the first shutter replaces them; when no shutter is measured
		// they reach setShutterGeometry unchanged.
		double topShutterLine = Double.MAX_VALUE;
		double bottomShutterLine = -Double.MAX_VALUE;
		// Shutter lines are computed only when the locked setting (CMD_MENUUSERDEF) is on.
		boolean global = isLocked();
		// first pass: remember section states and collect the largest shutter bounds
		for (int j = 0; j < this.viewingSectionModels.size(); j++) {
			ViewingSectionModel viewingSection = this.viewingSectionModels.get(j);
			if (restoreViewport) {
				this.savedSamplingStates[j] = viewingSection.isLockedMode();
			}
			// Only the first viewport with an image of each section is matched against the
			// protocol, by its series description.
			if (hp != null) {
				ImageViewportModel vpm = viewingSection.getFirstViewportModelWithImage();
				if (vpm != null) {
					SeriesConfiguration sc = hp
							.getSeriesConfiguration(vpm.getDicomInformation().seriesDescription);
					if ((sc != null) && (sc.getShowImageLocator() != null)) {
						if (sc.getShowImageLocator().booleanValue() == false) {
							hangingSampling = sampling;
						}
					}
				}
			}
			// hasShutters is overwritten section by section, so afterwards it holds the value for
			// the last section that had a viewport with an image.
			if (viewingSection.getViewportModels().size() > 0) {
				ImageViewportModel vpm = viewingSection.getFirstViewportModelWithImage();
				if (vpm != null) {
					MammoShutterModule shutterModule = vpm.getDicomInformation()
							.getMammoShutterModule();
					hasShutters = (shutterModule != null)
							&& ((shutterModule.isShutterRectangularEnabled())
									|| (shutterModule.isShutterPolygonalEnabled()));
				}
			}
			logger.debug("setSectorSampling() Shutter enabled=" + hasShutters);
			// Shutter bounds are gathered only when switching on; availableWidth and
			// availableHeight end up as the largest shutter rectangle width and height over all
			// measured viewports.
			if ((hasShutters) && (restoreViewport)) {
				for (int i = 0; i < viewingSection.getViewportCount(); i++) {
					ImageViewportModel vpm = viewingSection.getViewportModel(i);
					DicomImage dicomimage = vpm.getDicomInformation();
					if (dicomimage == null)
						continue;
					MammoShutterModule shutterModule = dicomimage.getMammoShutterModule();
					if ((shutterModule != null) && (shutterModule.getRect() != null)) {
						Rectangle2D.Double bound = shutterModule.getRect();
						if (logger.debugIsEnabled())
							logger.debug(dicomimage.getSopInstanceUid() + ":" + bound);
						if (bound.width > availableWidth)
							availableWidth = bound.width;
						if (bound.height > availableHeight) {
							availableHeight = bound.height;
						}
						if (global) {
							ImageState imageState = viewingSection.getImageStateModelManager()
									.getState(dicomimage);
							Point2D.Double offsets = imageState	.getDisplayArea()
																.getDefaultTopLeft();
							// Lines are measured relative to the default top-left of the display
							// area: a shutter at y 100 with height 500 and an offset y of 40 gives
							// top 60 and bottom 560, and the smallest top and the largest bottom
							// are kept.
							double top = bound.y - offsets.y;
							if (top < topShutterLine)
								topShutterLine = top;
							double bottom = bound.y + bound.height - offsets.y;
							if (bottom > bottomShutterLine) {
								bottomShutterLine = bottom;
							}
						}
					}
					if (logger.debugIsEnabled())
						logger.debug("maxWidth=" + availableWidth + " maxHeight=" + availableHeight);
				}
			}
		}
		// Locked mode is applied inside the viewport loop, so a section without viewports keeps
		// its mode in both directions.
		for (int j = 0; j < this.viewingSectionModels.size(); j++) {
			ViewingSectionModel viewingSection = this.viewingSectionModels.get(j);
			for (int i = 0; i < viewingSection.getViewportCount(); i++) {
				// Switching on sets every section to the hanging choice; switching off restores
				// the saved mode for each index the saved array covers.
				if (restoreViewport) {
					viewingSection.setLockedMode(hangingSampling);
				} else if ((this.savedSamplingStates != null)
						&& (this.savedSamplingStates.length > j)) {
					if (viewingSection.isLockedMode() != this.savedSamplingStates[j])
						viewingSection.setLockedMode(this.savedSamplingStates[j]);
				}
				ImageViewportModel viewportModel = viewingSection.getViewportModel(i);
				if (viewportModel.hasImageState()) {
					DicomImage dicomimage = viewportModel.getDicomInformation();
					if (logger.debugIsEnabled())
						logger.debug(
								"Set sector sampling on " + dicomimage.getSopInstanceUid() + " to " + restoreViewport);
					// A sampling viewport being switched off uses algorithm 2 and then resets its
					// display area to the default.
					if ((viewportModel.isSectorSampling()) && (!restoreViewport)) {
						viewportModel.setSectorSampling(false, 2);
						logger.debug("fitToScreen ....");
						viewportModel.getImageState().getDisplayArea().resetToDefault();
					} else if ((!viewportModel.isSectorSampling()) && (restoreViewport)) {
						ImageState state = viewportModel.getImageState();

						Dimension size = viewportModel.getViewportSize();
						if (viewportModel.getVolumeUtilities() != null) {
							viewportModel.getVolumeUtilities().computeLayout(state, size);
						}
						viewportModel.setShutterGeometry(hasShutters, availableWidth, availableHeight, topShutterLine,
								bottomShutterLine);
						viewportModel.setSector(this.sectorSampling);
						viewportModel.setSectorFit(this.sectorFit);
						viewportModel.setZoomFactor(this.sectorZoom);
						viewportModel.setSectorSampling(true, whichAlgorithm);
					}
				}
			}
		}
	}

	/**
	 * Writes the same brightness to every viewport of every section.
	 */
	public void applyToViewports(int brightness) {
		for (int j = 0; j < this.viewingSectionModels.size(); j++) {
			ViewingSectionModel viewingSection = this.viewingSectionModels.get(j);
			for (int i = 0; i < viewingSection.getViewportCount(); i++)
				viewingSection.getViewportModel(i).setBrightness(brightness);
		}
	}

	/**
	 * Reads the extraEnabled flag; the setter writes it without an event.
	 */
	@Override
	public boolean isHighlighted() {
		return this.extraEnabled;
	}

	@Override
	public void setHighlighted(boolean extraEnabled) {
		this.extraEnabled = extraEnabled;
	}

	/**
	 * Reads annotationsEnabled; setAutoScale stores it and refreshes every section's viewports,
	 * even when the value is unchanged.
	 */
	@Override
	public boolean isAutoScale() {
		return this.annotationsEnabled;
	}

	@Override
	public void setAutoScale(boolean autoScale) {
		this.annotationsEnabled = autoScale;
		if (this.viewingSectionModels == null) {
			return;
		}
		for (int j = 0; j < this.viewingSectionModels.size(); j++) {
			ViewingSectionModel viewingSection = this.viewingSectionModels.get(j);
			viewingSection.refreshViewports();
		}
	}

	@Override
	public boolean isLoop() {
		return false;
	}

	public boolean isThumbnailsVisible() {
		return this.thumbnailsVisible;
	}

	public void setThumbnailsVisible(boolean thumbnailsVisible) {
		this.thumbnailsVisible = thumbnailsVisible;
	}

	public MatrixDim getGridDimension() {
		return this.gridDimension;
	}

	public void setGridDimension(MatrixDim gridDimension) {
		this.gridDimension = gridDimension;
	}

	public Capture getDisplayState() {
		return this.displayState;
	}

	public void setDisplayState(Capture displayState) {
		this.displayState = displayState;
	}

	public void refreshCorrections(boolean clear) {
		DisplayAreaState displayarea = null;
		Point2D.Double topleft = null;
		Point2D.Double bottomright = null;
		double zoomfactor = -1.0D;
		// Requires a workspace. Unless clear is set, the active state's zoom and corners are
		// captured first, so the view can be put back after its defaults are reset.
		ImageState activeState = this.workspace.getActiveDicomObject();
		if ((!clear) && (activeState != null)) {
			displayarea = activeState.getDisplayArea();
			bottomright = displayarea.getBottomRight();
			topleft = displayarea.getTopLeft();
			zoomfactor = displayarea.getZoom();
		}
		for (int i = 0; i < getSectionCount(); i++) {
			ViewingSectionModel viewingSection = getSection(i);
			if ((viewingSection == null) || (!viewingSection.hasImages()))
				continue;
			ImageCollection imgcoll = viewingSection.getImageCollection();
			// only the first images of a collection are checked
			int counter = imgcoll.size();
			// With 25 images, only indexes 0 to 9 are checked for a needed correction.
			if (counter > 10)
				counter = 10;
			boolean hasCorrection = false;
			for (int j = 0; j < counter; j++) {
				DicomImage DicomImage = imgcoll.getImage(j);
				if (DicomImage.needsCorrection())
					hasCorrection = true;
			}
			// One image needing correction is enough for every image state of that section to get
			// its default bounds and display area reset.
			if (hasCorrection) {
				Collection<ImageState> states = viewingSection	.getImageStateModelManager()
																.getStates()
																.values();
				for (ImageState state : states) {
					if (state != null) {
						DisplayAreaState s = state.getDisplayArea();
						s.resetDefaultBounds();
						s.resetToDefault();
					}
				}
			}
		}
		// Restoring is skipped when clear is set, and restoreView itself returns when no active
		// state or corners were captured.
		if (!clear)
			restoreView(activeState, zoomfactor, topleft, bottomright);
	}

	/**
	 * The action is selected before actionPerformed runs, so it runs with the new state; the event
	 * passed is null.
	 */
	private void setActionState(String actionName, boolean state) {
		BaseAction action = this.actions.getAction(actionName);
		action.setSelected3(state);
		action.actionPerformed(null);
	}

	/**
	 * Puts back a captured zoom and visible area on the active image state, through the function
	 * handler and then directly on the display area.
	 */
	private void restoreView(ImageState activeDicomObject, double zoom, Point2D.Double topleft,
			Point2D.Double bottomright) {
		if ((activeDicomObject == null) || (bottomright == null) || (topleft == null))
			return;
		DisplayAreaState displayarea = activeDicomObject.getDisplayArea();
		FunctionHandler functionHandler = this.viewer.getViewerFunctions().getPanelModel().getFunctionHandler();
		// The series' cine update mode is set to 10 for the duration of the zoom and pan and then
		// restored to its previous value.
		int oldIndicator = activeDicomObject.getSeries().cineState.getUpdateMode();
		activeDicomObject.getSeries().cineState.setUpdateMode(10);
		// Zooms by the difference first, e.g. a saved zoom of 2 against a current 1.5 gives
		// zoomBy(0.5), and then sets the exact zoom on the display area.
		functionHandler.zoomBy(zoom - displayarea.getZoom());
		displayarea.zoomTo(zoom);
		Point2D.Double topleftnew = displayarea.getTopLeft();
		// Pans by the shift between the new and saved top-left, scaled by zoom and pixel ratio: x
		// 30 against 20 at zoom 2 with ratio 1 pans by 20. The saved normalized bounds are then
		// set directly.
		functionHandler.pan((topleftnew.x - topleft.x) * zoom * displayarea.getPixelRatioX(),
				(topleftnew.y - topleft.y) * zoom * displayarea.getPixelRatioY(),
				activeDicomObject);
		displayarea.setNormalizedBounds(topleft, bottomright);
		activeDicomObject.getSeries().cineState.setUpdateMode(oldIndicator);
	}

	/**
	 * Labels viewports only when the current layout exists and its cell count equals the section
	 * count; otherwise no label changes.
	 */
	public void updateViewportLabels() {
		String label = "";
		String separator = "";
		Layout layout = ViewingSectionLayoutManager.getInstance().getCurrentLayout();
		if (layout != null) {
			int count = layout.getCellCount();
			for (int i = 0; i < count; i++) {
				String viewingSectionIndex = "viewport_" + i;
				if (getSectionCount() == count) {
					ViewingSectionModel viewingSection = getSection(i);
					MatrixDim dim = viewingSection.getMatrixDim();
					List<ImageViewportModel> models = viewingSection.getViewportModels();
					int row = 0;
					int col = 0;
					// names follow the pattern viewport_<section>_<row>_<col>
					for (int j = 0; j < models.size(); j++) {
						String viewportIndex = viewingSectionIndex + "_" + row + "_" + col;
						col++;
						models.get(j).setLabel(viewportIndex);
						// Labels go row by row across the section's matrix columns: with 2
						// columns, three viewports of section 1 become viewport_1_0_0,
						// viewport_1_0_1 and viewport_1_1_0.
						if (col == dim.getCols()) {
							col = 0;
							row++;
						}
					}
				}
			}
		}
	}

	/**
	 * True as soon as one section has fewer unblocked viewports than viewports, false for a viewer
	 * without sections.
	 */
	public boolean hasPendingSection() {
		for (int i = 0, j = getSectionCount(); i < j; i++) {
			ViewingSectionModel viewingSection = getSection(i);
			if (viewingSection.countUnblockedViewports() < viewingSection.getViewportCount())
				return true;
		}
		return false;
	}

	/**
	 * Clears the cine selection and the saved sampling states, and sets the drawing and
	 * interactive flags back to true without firing events.
	 */
	public void resetState() {
		cineController().clear();
		clearSamplingStates();
		this.drawingEnabled = true;
		this.interactiveEnabled = true;
	}

	/**
	 * @return the synchronization of the sections' scrolling
	 */
	public SectionSynchronizer getSyncState() {
		return this.eventHandler;
	}

	public SectionSynchronizer getEventHandler() {
		return this.eventHandler;
	}

	@Override
	public String toString() {
		return "ImageViewerModel [viewingSectionModels=" + this.viewingSectionModels + "]";
	}

	/**
	 * Stores the sectionsSelectable flag, which isPaused returns; no event is fired.
	 */
	@Override
	public void setPaused(boolean pause) {
		this.sectionsSelectable = pause;
	}

	@Override
	public boolean isPaused() {
		return this.sectionsSelectable;
	}

	/**
	 * Reads a property of the viewer context by the given key; putValue writes one.
	 */
	@Override
	public String getPattern(String viewport) {
		return this.viewer.getViewerContext().getProperty(viewport);
	}

	@Override
	public void putValue(String name, String value) {
		this.viewer.getViewerContext().putProperty(name, value);
	}

	/**
	 * Kept in CMD_MENUTIMESERIESINDEX; the setter has the usual unchanged and no-section checks.
	 */
	@Override
	public boolean isReversed() {
		return this.actions.getAction("CMD_MENUTIMESERIESINDEX").isSelected3();
	}

	@Override
	public void setReversed(boolean reverse) {
		if (isReversed() == reverse)
			return;
		if (getSectionCount() == 0) {
			return;
		}
		setActionState("CMD_MENUTIMESERIESINDEX", reverse);
	}

	public boolean isGridLayoutEnabled() {
		return this.gridLayoutEnabled;
	}

	public void setGridLayoutEnabled(boolean gridLayoutEnabled) {
		this.gridLayoutEnabled = gridLayoutEnabled;
	}

	/**
	 * Requires a workspace; answers with whether the workspace has a viewer state set, which makes
	 * propertyChange insert images by series.
	 */
	public boolean hasMultipleSeries() {
		return getWorkspace().isViewerStateSet();
	}

	/**
	 * Skips null entries; viewerListener calls this for DESELECT_ALL_VIEWINGSECTIONS.
	 */
	public void deselectAll() {
		for (ViewingSectionModel section : getSections())
			if (section != null) {
				section.setSelected(false);
			}
	}

	public ViewingSectionSelection cineController() {
		return this.cineController;
	}

	public int getLayoutIndex() {
		return this.layoutIndex;
	}

	public void setLayoutIndex(int index) {
		this.layoutIndex = index;
	}

	public MammoAligner getLayoutHelper() {
		return this.layoutHelper;
	}

	@Override
	public boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isGraphicsEnabled() {
		return this.graphicsEnabled;
	}

	@Override
	public void setGraphicsEnabled(boolean graphicsEnabled) {
		this.graphicsEnabled = graphicsEnabled;
	}

	@Override
	public boolean isAnnotationsAllowed() {
		return this.annotationsAllowed;
	}

	@Override
	public void setAnnotationsAllowed(boolean annotationsAllowed) {
		this.annotationsAllowed = annotationsAllowed;
	}

	@Override
	public boolean isCurveEnabled() {
		return this.curveEnabled;
	}

	/**
	 * Moves the sector shown in every viewport that samples sectors: 2 = first, 3 = previous, 4 =
	 * next, 5 = last sector.
	 */
	public void setDisplayMode(int position) {
		// Viewports that are not sampling sectors are left untouched.
		if (this.viewingSectionModels == null)
			return;
		for (ViewingSectionModel viewingSection : this.viewingSectionModels) {
			for (int i = 0; i < viewingSection.getViewportCount(); i++) {
				ImageViewportModel viewportModel = viewingSection.getViewportModel(i);
				if (viewportModel.isSectorSampling())
					viewportModel.navigateSector(position);
			}
		}
	}

	/**
	 * Refreshes the viewports of every section of this viewer.
	 */
	public void refreshAll() {
		for (ViewingSectionModel viewingSection : this.viewingSectionModels) {
			viewingSection.refreshViewports();
		}
	}

	/**
	 * The context of the viewer this model belongs to.
	 */
	public ModelAccessor getContext() {
		return this.viewer.getViewerContext();
	}

	public ImageHistorizationManager getHistorizationManager() {
		return this.historizationManager;
	}

	public ReportViewer getReportViewer() {
		return this.reportViewer;
	}

	public SeriesLinkManager getSeriesLinkManager() {
		return this.seriesLinkManager;
	}

	/**
	 * Whether a series of this viewer is linked.
	 */
	public boolean isLinked() {
		return this.seriesLinkManager.isLinked();
	}

	/**
	 * Whether the linked section is still one of this viewer's sections.
	 */
	public boolean isLinkActive() {
		// Membership is checked with List.contains against the section held by the series link.
		return this.viewingSectionModels.contains(this.seriesLinkManager.getSection());
	}

	/**
	 * Whether a section of this viewer is selected.
	 */
	public boolean isSelected() {
		for (ViewingSectionModel section : this.viewingSectionModels) {
			if (section.isSelected())
				return true;
		}
		return false;
	}

	/**
	 * Drops the offsets of the synchronized scrolling, so the next synchronized scroll computes
	 * them from the sections' scroll positions again.
	 */
	public void resetScrollbar() {
		this.eventHandler.clearOffsets();
	}

	public boolean isZoomModeFit() {
		return this.zoomModeFit;
	}

	/**
	 * Whether a section of this viewer waits for its viewports to be refreshed.
	 */
	public boolean isRepaintNeeded() {
		for (ViewingSectionModel section : this.viewingSectionModels) {
			if (section.isRefreshPending())
				return true;
		}
		return false;
	}

	/**
	 * Whether a section of this viewer defers its viewport updates.
	 */
	public boolean isUpdateDeferred() {
		for (ViewingSectionModel section : this.viewingSectionModels) {
			if (section.isUpdatePending())
				return true;
		}
		return false;
	}

	/**
	 * Returns the live list, so callers add and clear copied annotations on it directly.
	 */
	public List<Object> getAnnotations() {
		return this.annotations;
	}

	public void setShutterEnabled(boolean shutterEnabled) {
		this.shutterEnabled = shutterEnabled;
	}

	public int getSliderDefault() {
		return this.sliderDefault;
	}

	public int getMargin() {
		return this.margin;
	}

	public int getGridSize() {
		return this.gridSize;
	}
}
