/*
 * Keeps the state of one image viewport in a viewing section: the shown image and its image state,
 * lock, focus, selection, the renderer, and the sector-sampling position. setDicomInformation is
 * the main entry. It frees memory, updates the loading indicator, queues the image and its frames,
 * and then calls setImageStateModel, which swaps the state, detaches the old image, fits the
 * display area to the viewport and notifies listeners and the event registry. Change listeners and
 * property listeners share one lazily created EventListenerList, and each fire method walks it
 * last to first. Sector sampling cuts the image or its shutter rectangle into a grid of
 * viewport-sized tiles and steps through them row by row or column by column. One renderer field
 * holds whichever renderer kind is active, and each typed getter finds its kind with instanceof.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport2;

import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.render.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.VisibleImageStateByte;
import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PolylineAnnotation;
import com.fenvonor.dicomTk.util.MammoOrientUtil;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.general.data.conference.objects.DisplayAreaToSend;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.events.EventDispatcher;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.cache.listener.StateListener;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineContext;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.MammoToolState;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolConfigParser;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.DefaultRenderer;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageBuffer;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport.ViewportSource;
import com.fenvonor.jiveX.viewer.components.viewport.event.FocusedImageChangedEvent;
import com.fenvonor.jiveX.viewer.components.overlays.OverlayStateCache;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoSlabCache;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoSlabWarning;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoSlabs;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ImageHoverEvent;
import com.fenvonor.jiveX.viewer.components.util.RulerAdjuster;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprRenderState;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.PrintSectionModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.features.cutlines.CutlineFeature;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;
import com.fenvonor.jiveX.viewer.framecache.FrameLookup;
import com.fenvonor.jiveX.viewer.framecache.ImageLoadWorker;
import com.fenvonor.rendering.ImageRenderer;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.jiveX.viewer.components.imageviewport.RenderingView;
import com.fenvonor.rendering.settings.DefaultRenderSettings;
import com.fenvonor.rendering.settings.RenderSettings;
import com.fenvonor.rendering.settings.VtkRenderSettings;
import com.fenvonor.rendering.annotation.style.ResetAnnotation;
import com.fenvonor.rendering.annotation.style.YellowAnnotation;
import com.fenvonor.rendering.information.ViewportInformationModel;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.event.EventListenerList;

public class ImageViewportModel implements RenderingHolder, Comparable{
	private static Logger logger = LoggerFactory.getInstance("jx.vb.imageviewportmodel");
	/**
	 * Read once when the class loads; only the value "true", in any letter case, turns on the
	 * tomosynthesis warning that updateOverlay adds.
	 */
	public static final boolean showTomoSlabWarning = System.getProperty("jx.vb.showTomoSlabWarning","false").equalsIgnoreCase("true");

	/**
	 * Position of this viewport in its section; gainFocus passes it to the section, and sector
	 * sampling uses it modulo the matrix column count to find its column.
	 */
	private final int index;

	private String label;

	private boolean focused = false;

	private final ViewingSectionModel viewingSection;
	private EventListenerList listeners = null;
	private DicomImage dicomInformation;
	private ImageState imageState;
	/**
	 * Holds the state shown before locking; unlocking puts it back into imageState, and clear3
	 * drops it.
	 */
	private ImageState previousImageState; // when we lock/unlock imageviewport
	/**
	 * Holds busy state, title and styles for the viewport; setViewportRendering only replaces it
	 * with a non-null model, so it is never null after construction.
	 */
	private ViewportInformationModel viewportRendering;

	/**
	 * While true, setDicomInformation and setImageStateModel return at once; clear3 resets it to
	 * false first so that clearing still goes through.
	 */
	private boolean locked;
	private boolean interactive = false;
	private boolean loading = false;
	/**
	 * Also the event-suppression flag: isSuppressingEvents returns it, so image-change and
	 * focused-image events are not posted while cine runs.
	 */
	private boolean cineLoop = false;
	/**
	 * Column (x) and row (y) index into the stX and stY tile arrays of the sector grid; it is null
	 * until the first navigation, and navigateSector resets it for the first and last directions.
	 */
	private Point sectorPosition;
	/**
	 * Divides the viewport size to get the viewport size in image pixels during sector sampling;
	 * the default of 1 means one screen pixel per image pixel.
	 */
	private double zoomFactor = 1;
	/**
	 * While true, updateOverlay hides labels and overlays and switches the section's render
	 * settings to snapshot mode.
	 */
	private boolean sectorSampling = false;
	/**
	 * Set by the next-point helpers when navigation reaches the last or first tile;
	 * setSectorSampling clears both.
	 */
	private boolean atLastImage = false;
	private boolean atFirstImage = false;
	/**
	 * This flag and the four values below are set together by setShutterGeometry and are only read
	 * by sector sampling.
	 */
	private boolean shutterEnabled = false;
	/**
	 * Lazily built by getVolumeUtilities; when set and the section's settings are filtered, its
	 * bounds widen or lengthen the sector grid.
	 */
	private ScoutView volumeUtilities;
	/**
	 * Smallest shutter width and height that the sector grid uses; narrower or lower shutter
	 * bounds are expanded to them.
	 */
	private double maxWidth;
	private double maxHeight;

	/**
	 * Used only while mammo alignment is on: they give the shutter's top offset and its height in
	 * place of the expanded bounds.
	 */
	private double shutterOffsetY;
	private double shutterHeight;
	/**
	 * Chooses nextPointRowWise when true and nextPointColumnWise when false; getRowByRow returns
	 * rowByRowOverride, not this field.
	 */
	private boolean rowByRow = true;
	/**
	 * When false, the tile x positions are reversed after they are computed, so the walk starts
	 * from the other side.
	 */
	private boolean outerToInner = true;
	/**
	 * Recomputed by updateCutlineState on every call to isCutlinesReady, so a value from
	 * setCutlinesReady lasts only until the next read.
	 */
	private boolean cutlinesReady = false;
	private boolean selected;
	/**
	 * A direction code (2 to 5) stored by navigateSector and carried out later by
	 * resetSectorNavigation; -1 means nothing is pending.
	 */
	private int pendingNavigation = -1;
	private ImageBuffer viewportPanel;

	private boolean interventionMode = false;

	/**
	 * Source of the localized message strings; showLoading and showProgressMessage fall back to
	 * English text when it or the string is null.
	 */
	private IconResourceManager resourceBundle = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
	/**
	 * One slot shared by the volume renderer, curved MPR view, remote RenderingView and default
	 * renderer; clear3 and setRenderingView(null) put back a DefaultRenderer through
	 * updateRenderer.
	 */
	protected ImageRenderer renderer;
	private boolean active;
	private boolean hidden;

	/**
	 * Starts at 0x0; setImageStateModel only fits the display area to it once both sides are
	 * non-zero.
	 */
	private Dimension viewportSize = new Dimension(0, 0);
	/**
	 * Returned by getRowByRow; independent of the rowByRow field that sector navigation reads.
	 */
	private boolean rowByRowOverride = false;

	/** Sector settings handed on by the image viewer before sector sampling starts. */
	private boolean sector;
	private boolean sectorFit;

	/** The brightness the image viewer applied to this viewport. */
	private int brightness;

	/** Whether this viewport keeps its own settings instead of the section's. */
	private boolean independent;

	/** Whether this viewport's image is coupled to an image of the coupled image list. */
	private boolean coupled;

	/**
	 * Created once and returned by getLabels; the same instance lasts for the life of the model.
	 */
	private final ViewportLabels labels = new ViewportLabels();

	/** Whether the viewport was prepared for its first interaction. */
	private boolean initialized;

	private final InteractionModel interactionModel = new InteractionModel();

	private final PrintInfo printInfo = new PrintInfo();

	/** The series this viewport's renderer shows, as set by the function that made the renderer. */
	private final SeriesInfo seriesInfo = new SeriesInfo();

	/**
	 * Constructor
	 * @param parent - The parent ViewingSection
	 */
	public ImageViewportModel(ViewingSectionModel parent, int index) {

		viewingSection = parent;
		this.index = index;

		viewportRendering = new ViewportInformationModel();
		// Copies the section's selection at creation; no listener can be registered yet, so the
		// property event reaches nobody. The parent must not be null, since it is queried here.
		setSelected(viewingSection.isSelected());
	}

	public int getIndex() {
		return index;
	}

	public boolean isFocused() {
		return focused;
	}

	public void loseFocus() {

		// Only a real change fires FOCUS_LOST, so repeated calls send one event.
		if(focused) {
			focused = false;
			EventDispatcher.fire(FocusChangeEvent.FocusChangeEventType.FOCUS_LOST, this);			

		}

	}

	public void gainFocus() {

		// Runs only on a change from unfocused to focused: marks the section's focused index,
		// fires the focus event, then either refreshes cine focus or repaints the workspace.
		if( !focused) {

			focused = true;

			if( viewingSection != null)
				viewingSection.focusViewport(index);

			fireFocusGained();

			CineContext cineContext = getViewingSection().getViewerModel().getViewerFunctions().getPanelModel().getCineContext();
			// While cine runs, focus is refreshed only for a viewport with a shown image.
			// Otherwise the viewer is repainted.
			if(cineContext.isRunning()) {

				// While cine runs, only a viewport with a shown image refreshes the cine focus; an
				// empty one changes nothing in the cine.
				if( hasImageState() ) {

					cineContext.refreshFocus();

				}
			}
			else {

				// Without a running cine the whole image workspace is repainted at once, when one
				// exists.
				if(getViewingSection().getViewerModel().getImageWorkspace() != null)
					getViewingSection().getViewerModel().getImageWorkspace().repaint( 0);
			}

		}
	}

	protected void fireFocusGained() {

		// Picks the event type by whether an image is loaded, so listeners can tell an empty
		// viewport getting focus from one with an image.
		if( getDicomInformation() != null)
			EventDispatcher.fire(FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED, this, getDicomInformation());

		else
			EventDispatcher.fire(FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED_NOIMAGE, this, getDicomInformation());
	}

	public ViewingSectionModel getViewingSection() {
		return viewingSection;
	}

	public synchronized void addPropertyListener(
			final PropertyChangeListener listener) {

		// Created on first use and shared with addChangeListener; both add methods are
		// synchronized so two first calls cannot make two lists.
		if( listeners == null) {
			listeners = new EventListenerList();			
		}
		listeners.add(PropertyChangeListener.class, listener);

	}

	public synchronized void removePropertyListener(
			final PropertyChangeListener listener) {

		if( listeners != null) {

			listeners.remove(PropertyChangeListener.class, listener);

		}
	}

	public DicomImage getDicomInformation() {

		return dicomInformation;
	}

	/**
	 * True for a streamable tomosynthesis image that can already be displayed but is not complete;
	 * the loading indicator and progress title are shown for it.
	 */
	static boolean needsTomoSlabs(DicomImage image) {
		return image != null &&
				image.streamable &&
				image.getImageStateModel().getDicomInformation().isTomosynthesis() &&
				image.isDisplayable() &&
				!image.isComplete();
	}

	/**
	 * True for a streamable tomosynthesis image that cannot be displayed yet;
	 * updateLoadingIndicator hides the indicator for it.
	 */
	static boolean needsTomoFrames(DicomImage image) {
		return image != null &&
				image.streamable &&
				image.getImageStateModel().getDicomInformation().isTomosynthesis()
				&&	!image.isDisplayable();
	}

	void showLoading() {
		// Applied only while the rendering model is not busy, so an indicator or message already
		// showing is left as it is.
		if( !viewportRendering.isBusy()) {

			String s = "Loading images...";

			String s1 = null;

			if(resourceBundle != null) {
				s1 = resourceBundle.getResourceString( "MESSAGE_LOADING_IMAGES");
			}

			// Takes the localized text when there is one, and otherwise the English default.
			String s2 = s1 != null
					? s1
							: s;      

					viewportRendering.applyStyle( new TomoSlabWarning( s2));

		}
	}

	public void hideLoading() {
		// Only clears a busy state, so calling it on an idle viewport does nothing.
		if( viewportRendering.isBusy()) {

			viewportRendering.setBusy(false);
		}
	}

	void updateLoadingIndicator(DicomImage image) {
		// Does nothing without the 64-bit product license; an image that meets neither tomo
		// condition leaves the indicator unchanged.
		if( LicenseManager.getInstance().isBit64ProductAllowed()) {
			if(needsTomoSlabs(image)) {
				showLoading();
			} 
			else if(needsTomoFrames(image)) {
				hideLoading();
			}
		}
	}

	public void onLoadProgress(int current,int total) {
		// Progress is shown only while the indicator is up for a pending tomosynthesis image; e.g.
		// 3 of 10 is shown, while 11 of 10 or a negative count is ignored.
		if( shouldShowProgress(current,total)) {
			showProgressMessage(current,total);
		}
	}

	private boolean shouldShowProgress(int current,int total) {
		return
				needsTomoSlabs(getDicomInformation())    &&
				getViewportRendering().isBusy()         &&
				current >= 0 && total >= 0 &&
				current <= total;
	}

	private void showProgressMessage(int current,int total) {

		String s = "Loading images...";

		String s1 = null;

		if ( resourceBundle != null) {
			s1 = resourceBundle.getResourceString("MESSAGE_LOADING_IMAGES");
		}
		// Builds a title such as "Loading images... (3 / 10)" from the localized or default text.
		getViewportRendering().setTitle((s1 != null ? s1 : s) + " (" + current + " / " + total + ")");
	}

	private void releaseMemory() {

		// Very low memory empties the prefetch queue and restarts prefetching; low memory empties
		// it and puts dicomInformation back in. Because setDicomInformation calls this before
		// assigning, that is the image being replaced.
		if( MemoryManager.isVeryLowMemory()) {

			getViewingSection().getViewerModel().getImageList().clearPrefetchQueue();			
			getViewingSection().getViewerModel().getImageList().startPrefetch();

		}
		else if( MemoryManager.isLowMemory()) {

			getViewingSection().getViewerModel().getImageList().clearPrefetchQueue();			
			getViewingSection().getViewerModel().getImageList().reinsertImage(dicomInformation,true);

		}
	}

	private void preloadImage(DicomImage image) {

		// Queues only an image that is not hidden, is displayable and is not skipped; other images
		// are left for their own loading path.
		if( ! image.hidden)

			if( image.isDisplayable() && !image.isSkipped()) {
				getViewingSection().getViewerModel().getImageList().addImage( image, false, true, false);
			}
	}

	private void startFrameLoad(DicomImage image) {
		// Only a streamable image that is complete is checked against the frame cache; it is
		// marked loading when its frames are not cached, and a worker is started with this model
		// as callback.
		if( image.streamable) {
			if( image.isComplete()) {

				StateListener frameCacheInterface = getViewingSection().getViewerModel().getViewerFunctions().getFrameCache().getFrameCacheInterface();

				FrameLookup frameLookup = new FrameLookup( image, frameCacheInterface);

				boolean needsLoad = ! frameLookup.isCached();	

				image.setLoading( needsLoad);

				if( needsLoad) {
					new ImageLoadWorker( image, this, frameLookup).execute();
				}

			}
		}
	}

	/**
	 * @param information
	 * @param image
	 */
	public void setDicomInformation(DicomImage information, ImageState image) {

		// A locked viewport keeps its image; the request is dropped without any side effect.
		if( isLocked()) {
			logger.debug("setDicomInformation() ignored - viewport isLocked");
			return;        
		}

		// A null image clears the viewport through clear3 instead of going through the steps
		// below.
		if (information == null) {
			logger.debug("setDicomInformation() - clear() dicomInformation=null");
			clear3();    
			return;
		}

		// These four steps run before dicomInformation changes, so memory release and the
		// indicator act while the old image is still assigned.
		releaseMemory();
		updateLoadingIndicator( information);    
		preloadImage( information);    
		startFrameLoad( information);  

		// Kept so setImageStateModel can detach the old image and report the change from old to
		// new.
		DicomImage oldInformation = dicomInformation;

		dicomInformation = information;

		this.setImageStateModel(image, oldInformation);

		// Tomo availability is shown with the license flag, and a tomosynthesis image adds its
		// slab to the shared cache, which hasTomoSlab later queries by series UID.
		boolean licensed = LicenseManager.getInstance().isBit64ProductAllowed();
		// Show tomo availability
		TomoSlabs.showTomoAvailability(  viewportRendering, dicomInformation, licensed);
		// the slab volume of a shown tomosynthesis image's series, which the slab tool steps
		if (dicomInformation.getImageStateModel().getDicomInformation().isTomosynthesis())
			TomoSlabCache.getInstance().addSlab(dicomInformation);

		// A hidden image gets no overlay refresh.
		if(dicomInformation != null &&  ! dicomInformation.hidden )
			updateOverlay();



	}

	/**
	 * Call clear to release all image and memory related data. Fire a property change call to update
	 * all listeners
	 */
	public void clear3() {

		// Unlocks first, because setImageStateModel ignores calls while the viewport is locked.
		locked = false;

		// Only a viewport that shows something goes through setImageStateModel, so listeners get
		// the cleared callback only when there was an image or a state.
		if (dicomInformation != null || imageState != null) {

			DicomImage oldInformation = dicomInformation;
			dicomInformation = null;
			this.setImageStateModel(null, oldInformation);
		}

		// The fields are reset again here so that the viewport ends empty whichever branch ran
		// above, and the cached ScoutView and saved lock state go with them.
		volumeUtilities = null;
		dicomInformation = null;
		imageState = null;
		previousImageState = null;
		// Drops any navigation that navigateSector left pending.
		setPendingNavigation(-1);
		viewportRendering.dismissError();
		// Removes this viewport from the cutline links so other sections stop pairing with it.
		CutlineViewportManager.getInstance().removeSection(this, true);

		// The curved MPR view frees its resources before updateRenderer drops it from the renderer
		// slot.
		if (getMprRenderer() != null) getMprRenderer().releaseResources();
		updateRenderer();
	}

	private void updateRenderer() {
		// A volume renderer deletes its model's view and sets the section back to default render
		// settings before it is dropped.
		if (getVolumeRenderer() != null) {
			VolumeRenderer vr = (VolumeRenderer) renderer;
			if (vr.getModel() != null) vr.getModel().deleteView();
			applyRenderSettings(false);
			renderer = null;
		}

		if (getMprRenderer() != null) {
			renderer = null;
		}
		// Any empty slot gets a DefaultRenderer with a buffer mode chosen for this viewport; a
		// RenderingView is not removed here and stays in place.
		if (renderer == null) {
			renderer = new DefaultRenderer( ImageViewport.chooseBufferMode(this));			
		}
	}


	public boolean hasImageState() {
		// A hidden image counts as no image, so every caller of this method treats hidden
		// viewports as empty.
		if( dicomInformation == null || imageState == null || dicomInformation.hidden )

			return false;

		else
			return true;
	}

	public boolean hasEnhancedImage() {
		if( !hasImageState()) {
			return false;
		}
		else {
			// Reads the mammography-attributes flag of the image's underlying DICOM information.
			return dicomInformation.getImageStateModel().getDicomInformation().isEnableMammographyAttributes();
		}
	}

	public boolean isEnhancedSeries() {
		// True only when the image has mammography attributes enabled and is also tomosynthesis.
		return hasEnhancedImage() && this.dicomInformation.getImageStateModel().getDicomInformation().isTomosynthesis();
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * @param locked
	 */
	public void setLocked(boolean locked) {

		// Only a real change swaps states and fires; refreshViewports at the end runs on every
		// call.
		if( this.locked != locked) {

			ImageState oldImageState = imageState;
			ImageViewerModel imageViewer = getViewingSection().getImageViewer();
			// Locking keeps the original state and shows a copy, so changes made while locked go
			// to the copy and are dropped when unlocking puts the original back.
			if( locked) {

				//   Save the imagestate for unlocking.
				previousImageState = imageState;
				// Clone imagestate for locking.
				imageState = new ImageState(imageState);

			}
			else {   // unlock

				// restore the previous imagestate.
				imageState = previousImageState;

				// On unlock with a synchronizing workspace, the restored state is zoomed to the
				// workspace zoom factor turned into a pixel distance; a null or non-positive
				// result leaves the zoom as it is.
				WorkspaceModel imageViewerWorkspace = imageViewer.getWorkspace();
	            if(imageViewerWorkspace.isSynchronizing()) {

	                Double val = RulerAdjuster.toPixelDistance(imageState, imageViewerWorkspace.getZoomFactor());

	                double widthFromPixelDistance = (val !=null) ? val.doubleValue() : 0.0;
	                if (widthFromPixelDistance > 0.0)
	                    imageState.getDisplayArea().zoomTo(widthFromPixelDistance);
	                
	            }
			}

			// Notify listener of lock state change
			this.locked = locked;
			// Change code 4 marks locking and 5 unlocking; it reaches listeners through
			// onImageLoaded, with the same image on both sides.
			this.fireImageLocked(new ViewportChange(oldImageState, dicomInformation, imageState, dicomInformation, locked ? 4 : 5 ));

			// Tool panels are refreshed only when the section has no update pending.
			if (!viewingSection.isUpdatePending()) {

				// refresh tool states while locking and unlocking ImageState
				getViewingSection().getViewerModel().getViewerFunctions().refreshPanels();

			}
		}

		viewingSection.refreshViewports();
	}

	public boolean isInteractive() {
		return interactive;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/**
	 * Ends a drag of this viewport under way: the interactive flag, which a press on its edge sets
	 * for the drag and its release clears (LayoutDragHandler).
	 */
	public void clearDragState() {
		setInteractive(false);
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * @param listener
	 */
	public synchronized void addChangeListener( ViewportChangeListener listener) {

		if(listeners == null) {
			listeners = new EventListenerList();

		}
		listeners.add(ViewportChangeListener.class,          listener);
	}

	/**
	 * @param listener
	 */
	public synchronized void removeChangeListener( ViewportChangeListener listener) {

		if(listeners != null) {
			listeners.remove(ViewportChangeListener.class, listener);
		}
	}

	/**
	 * 
	 * @param change
	 */
	private void fireImageShown(ViewportChange change) {
		// Sends onChangeStart for a new state (code 0 from setImageStateModel).
		if(listeners == null) return;

		if(logger.debugIsEnabled()) {

			logger.debug("fireImageViewportImageListenerShowImage(" + change + ")");

		}

		// The array holds pairs of listener class and listener, so stepping down by two from
		// length-2 reads each class at i and its listener at i+1, newest first.
		Object[] listenerList = listeners.getListenerList();

		// Process the listeners last to first, notifying those
		// that are interested in this event

		for(int i = listenerList.length - 2; i >= 0; i -= 2) {

			if(listenerList[i] == ViewportChangeListener.class) {
				((ViewportChangeListener) listenerList[i + 1]).onChangeStart( change);
			}
		}
	}

	/**
	 * Notify listeners in case we lock/unlock ImageViewport. The 'change' indicates if the image is locked/unlocked via
	 * ViewportChange.
	 * @param change
	 */	
	private void fireImageLocked(ViewportChange change) {

		// Sends the lock change through onImageLoaded.
		if(listeners == null)
			return;

		if(logger.debugIsEnabled()){

			logger.debug("fireImageViewportImageListenerLocked(" + change + ")");

		}

		Object[] listenerList = listeners.getListenerList();

		// Process the listeners last to first, notifying those
		// that are interested in this event
		for(int i = listenerList.length - 2; i >= 0; i -= 2) {

			if(listenerList[i] == ViewportChangeListener.class)
				((ViewportChangeListener) listenerList[i + 1]).onImageLoaded(change);
		}
	}

	/**
	 * @param change
	 */
	private void fireImageCleared(ViewportChange change) {

		// Sends onChangeEnd when the state becomes null (code 1).
		if(listeners == null) return;

		if(logger.debugIsEnabled()){ 

			logger.debug("fireImageViewportImageListenerClear(" + change + ")");

		}

		Object[] listenerList = listeners.getListenerList();

		// Process the listeners last to first, notifying those
		// that are interested in this event
		for(int i = listenerList.length - 2; i >= 0; i -= 2) {

			if(listenerList[i] == ViewportChangeListener.class)
				((ViewportChangeListener) listenerList[i + 1]).onChangeEnd(change);
		}
	}

	/**
	 * Sends onImageChanged, used by resetCineLoop with code 3.
	 */
	private void fireImageRebuilt(ViewportChange aChange) {

		if(listeners == null)
			return;

		if(logger.debugIsEnabled()){

			logger.debug("fireImageViewportImageListenerRebuildImage(" + aChange + ")");

		}

		Object[] listenerList = listeners.getListenerList();

		// Process the listeners last to first, notifying those
		// that are interested in this event
		for(int i = listenerList.length - 2; i >= 0; i -= 2) {

			if(listenerList[i] == ViewportChangeListener.class)
				((ViewportChangeListener) listenerList[i + 1]).onImageChanged(aChange);
		}
	}

	/**
	 * @param aEvt
	 */
	private void firePropertyChange(PropertyChangeEvent aEvt) {

		// Only the PropertyChangeListener pairs of the shared list get the event.
		if(listeners == null) return;

		if(logger.debugIsEnabled()) logger.debug("firePropertyChangeEvent(" + aEvt + ")");

		Object[] listenerList = listeners.getListenerList();

		// Process the listeners last to first, notifying those
		// that are interested in this event
		for(int i = listenerList.length - 2; i >= 0; i -= 2) {
			if(listenerList[i] == PropertyChangeListener.class) {
				((PropertyChangeListener) listenerList[i + 1]).propertyChange(aEvt);
			}
		}
	}

	public void resetCineLoop() {
		// With a shown image and a byte renderer, canRender is called and its result is not used;
		// the rebuild event with the same old and new state is fired even without an image.
		if( hasImageState()) {
			VisibleImageState vis = this.imageState.getPixelView().getRenderer();
			if( vis instanceof  VisibleImageStateByte) {
				((VisibleImageStateByte)vis).canRender(this.imageState.getDicomImage());
			}
		}
		this.fireImageRebuilt(new ViewportChange( imageState, dicomInformation, imageState, dicomInformation, 3 ));
	}

	public ImageState getImageState() {
		return imageState;
	}

	protected void setImageStateModel(ImageState imageStateModel, DicomImage oldDicomInformation) {

		// Locked viewports keep their state; setDicomInformation has already assigned the new
		// image by this point.
		if( isLocked()) {
			logger.debug("setImageStateModel() ignored - model is locked");
			return;
		}

		MainAccessor modelAccessor = getViewingSection().getViewerModel();

		ImageState oldImageState = imageState;

		// Set new imagestate model
		imageState = imageStateModel;

		// The image viewer's sector sampling is refreshed on every swap, including clearing.
		getViewingSection().getImageViewer().refreshSectorSampling(false, false, 2);

		MammoShutterModule shuttermodule = null;

		// Free old image
		if( oldDicomInformation != null  &&  oldDicomInformation != dicomInformation)
			modelAccessor.getImageList().detachImage( oldDicomInformation);

		// The shutter module comes from the new image; it stays null when clearing.
		if( dicomInformation != null) {

			shuttermodule = dicomInformation.getMammoShutterModule();

		}

		if( logger.debugIsEnabled())  {

			logger.debug(
					"setImageStateModel(\n\timageStateModel="+           imageState+
					"\n\toldDicomInformation="+    oldDicomInformation
					);

		}

		if( oldImageState != null) {

			// The old pixel view is reset only when the state really changes; passing the same
			// state again leaves its view untouched.
			if( imageState == null  ||  ( oldImageState != imageState)) {

				if( logger.debugIsEnabled())

					logger.debug( "setImageStateModel\n\tidestroy="+oldImageState.getPixelView().getRenderer().hashCode());

				//Important to release volumerendering
				if(oldImageState.getPixelDataState().peekPixelData() instanceof MprRenderState){

					MprRenderState mprRenderState =  (MprRenderState)oldImageState.getPixelDataState().peekPixelData();
					Volume3dRendererState s3d = mprRenderState.getSettings().getRenderState();
					if(s3d!=null) s3d.setWeakReferences(true);

					mprRenderState.release(); 

				}

				oldImageState.getPixelView().reset();

			}

		}

		if( imageState != null) {

			// The display area is fitted to the viewport only when both sides are known; at 0x0
			// the view is fitted later.
			if(getViewportSize() != null)
				//Synchronise Display Area width current viewport width
				if((getViewportSize().width != 0) && (getViewportSize().height != 0)) {  
					imageState.getDisplayArea().setScreenSize(getViewportSize());
					imageState.getDisplayArea().applyDesiredView();

				}

			WorkspaceModel workspace = getWorkspace();

			// Print sections are left out of ruler synchronization here and when seeding the zoom
			// factor below.
			if(workspace.isSynchronizing() && ! (getViewingSection() instanceof PrintSectionModel)) {

				RulerAdjuster.adjustRulerForWorkspace( workspace);    
			}

			// Fully qualified because the imported VisibleImageState is a different type; a byte
			// renderer that can render the image gets its view reset so it is recreated.
			com.fenvonor.dicomTk.imaging.VisibleImageState vis = imageState.getPixelView();
			if( vis.getRenderer() instanceof  VisibleImageStateByte) {

				VisibleImageStateByte vis2 = (VisibleImageStateByte)vis.getRenderer();
				boolean b = vis2.canRender(this.imageState.getDicomImage());
				if(b == true)
					vis.reset(); // Force recreation
			}
			MammoToolState mots =
					workspace.getViewer().getViewerFunctions().getPanelModel().getMammoToolState();
			// The mammo tool options only switch the polygon shutter and outline on; with the
			// options off, the module keeps its own flags.
			if( shuttermodule != null && shuttermodule.getShutterPoints() != null) {
				if(mots.getAutoShutter())
					shuttermodule.setShutterPolygonalEnabled(true);

				if(mots.getMammoShutterOutline())
					shuttermodule.setShowPolyOutline( true);

			}

			// Listeners get code 0 with both old and new state and image.
			this.fireImageShown(new ViewportChange( oldImageState, oldDicomInformation, imageState, dicomInformation, 0));

			// Initialize the synchronized zoom factor from the pixel spacing of the image state
			if(workspace.isSynchronizing() && !(getViewingSection() instanceof PrintSectionModel)){

				// The workspace zoom factor is seeded from the first image's pixel spacing only
				// while it is null; later images do not change it.
				if(workspace.getZoomFactor() == null){

					workspace.setZoomFactor(RulerAdjuster.getPixelSpacing(imageState));

				} 
			} 

		} else {

			// Code 1 tells listeners the viewport is now empty.
			this.fireImageCleared(new ViewportChange( oldImageState, oldDicomInformation, imageState, dicomInformation, 1));
		}

		// The registry events are posted after the listeners have run; both are skipped while cine
		// runs.
		notifyImageChange(oldDicomInformation, dicomInformation);
		postFocusedImageChanged(oldDicomInformation, dicomInformation);
	}

	private WorkspaceModel getWorkspace() {
		WorkspaceModel workspace = getViewingSection().getImageViewer().getWorkspace();
		return workspace;
	}

	/**
	 * Posts an image change event unless old and new image are both still loading.
	 * @param oldInformation
	 * @param aInfo
	 */
	private void notifyImageChange(DicomImage oldInformation, DicomImage aInfo) {

		if(isSuppressingEvents()) {
			return;
		}

		// An image counts as pending when it is displayable, not skipped and not complete.
		// Pending-to-pending, null-to-pending and pending-to-null post nothing; a ready image
		// replaced by a pending one posts old-to-null; every other case posts old-to-new.
		boolean isOldNull = Objects.isNull(oldInformation);
		boolean oldInformationInvalid = !isOldNull && (oldInformation.isDisplayable() && !oldInformation.isSkipped()) && !oldInformation.isComplete();
		boolean isNewNull = Objects.isNull(aInfo);		
		boolean newInformationInvalid = !isNewNull && (aInfo.isDisplayable() && !aInfo.isSkipped()) && !aInfo.isComplete();	

		boolean skipUpdate = isOldNull && newInformationInvalid || oldInformationInvalid && newInformationInvalid|| oldInformationInvalid && isNewNull;
		boolean clearImage = !isOldNull && !oldInformationInvalid && newInformationInvalid ; 
		if( skipUpdate){
			return;
		}else if( clearImage) {
			postImageChange(oldInformation, null);
		}else {			
			postImageChange(oldInformation, aInfo);
		}
	}

	private void postImageChange(DicomImage oldInformation, DicomImage aInfo) {
		// Print sections post no image-change events.
		if( getViewingSection() instanceof PrintSectionModel)
			return;
		EventRegistry.dispatch(new ImageHoverEvent(ImageHoverEvent.ImageHoverType.IMAGE_CHANGED, oldInformation, aInfo));
	}

	public boolean isSuppressingEvents() {

		return cineLoop;
	}

	private void postFocusedImageChanged(DicomImage oldInformation, DicomImage aInfo) {
		if(isSuppressingEvents()) {
			return;
		}
		if(isFocused()) {
			EventRegistry.dispatch(new FocusedImageChangedEvent(FocusedImageChangedEvent.Type.FOCUSED_IMAGE_CHANGED, this, oldInformation, aInfo));
		}
	}

	public boolean isFromFileSystem() {

		// Returns false only when the origin server field equals the file-system marker string,
		// and true otherwise, including when it is null; a shown image is required.
		if(getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer != null && getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer.equals("$FROMFILESYSTEM#"))
			return false;

		return true;
	}

	/**
	 * @param v
	 */
	public void setCineLoop(boolean v) {
		// Turning cine on posts image-to-null and turning it off posts null-to-image;
		// postImageChange does not look at the suppression flag, so both events are posted.
		if( v == cineLoop) return;
		cineLoop = v;
		this.firePropertyChange(new PropertyChangeEvent( this, "cineLoop", Boolean.valueOf( ! v), Boolean.valueOf(v)));
		if( ! v) {
			this.resetCineLoop();
			this.postImageChange(null, dicomInformation);
		}
		else
			this.postImageChange(dicomInformation, null);
	}

	public void firePropertyOrientation() {

		// Fixed but different old and new values, so each call notifies the listeners.
		this.firePropertyChange(new PropertyChangeEvent(this,"orientation",Boolean.TRUE,Boolean.FALSE));

	}

	public void firePropertyCalibration() {

		this.firePropertyChange(new PropertyChangeEvent(this,"calibration",Boolean.TRUE,Boolean.FALSE));

	}

	public void updateOverlay() {
		// Nothing changes without cached overlay properties for this viewport.
		OverlayProperties overlayProperties = OverlayStateCache.getInstance().getOverlay(this);

		if(overlayProperties == null)
			return;

		// These flags go into the section's render settings and so affect every viewport of the
		// section.
		RenderSettings s = getViewingSection().getRenderingSettings();
		s.setShowLabels(!sectorSampling);
		s.setShowOverlays(!sectorSampling);
		s.setSnapshot(sectorSampling);

		// With the warning enabled, a tomosynthesis image at scale 2 or more gets a top-left or
		// top-right label by laterality; otherwise the error style is dismissed.
		if(showTomoSlabWarning) {
			if(this.dicomInformation != null  &&  this.dicomInformation.getImageStateModel().getDicomInformation().isTomosynthesis()) {
				if(this.imageState != null  &&  this.imageState.getScale() >= 2) {
					ResetAnnotation sds = new ResetAnnotation();
					sds.text     = "Not for Diagnostic Use";
					sds.enabled  = true;
					sds.visible  = true;
					if(this.dicomInformation.getMammographyAttributes().isLeft()) {
						sds.position = "POSITION_TOP_LEFT";
					}
					else {
						sds.position = "POSITION_TOP_RIGHT";
					}

					this.viewportRendering.applyStyle(sds);
				}
				else {
					this.viewportRendering.dismissError();
				}
			}
		}

		this.firePropertyChange(new PropertyChangeEvent(this, "overlayChanged", null,overlayProperties));
	}

	public void fireHighlighting( boolean b) {
		// The boolean is autoboxed as the new value; the old value is always null.
		this.firePropertyChange(new PropertyChangeEvent( this, "highlighting",   null,  b));
	}

	/**
	 * 
	 * @param collection
	 */
	public void updateCutlines( final ImageCollection collection) {

		// Collects, for every other section, the first viewport that shows a different series with
		// the same frame of reference and the same original series, and fires them as
		// UPDATE_CUTLINES.
		ImageViewerModel imageViewer =
				getViewingSection().getViewerModel().getCurrentImageView().getSeriesModel();

		CutlineFeature.prepare( imageViewer);
		int sectionCount = imageViewer.getSectionCount();
		final SortedSet set =
				Collections.synchronizedSortedSet( new TreeSet());
		ImageViewportModel fvp = null;
		boolean hasVolumeRendering = false;
		final ViewingSectionModel changeViewingSection = getViewingSection();
		final ImageCollection imageCollection  =
				changeViewingSection.getImageCollection();

		// An empty section fires no event at all.
		if(! imageCollection.hasImages())	
			return;

		String seriesFrameOfReferenceUID = 
				REGUtilities.getSeriesFrameOfReferenceUID( imageCollection);
		final Series originalSeries = MPRUtilities.getOriginalSeries( imageCollection);
		ViewingSectionModel viewingSection = null;

		for(int i = 0; i < sectionCount; i++) {

			viewingSection = imageViewer.getSection(i);

			if(! viewingSection.equals( changeViewingSection)  &&  viewingSection.hasImages()) {    

				ImageCollection coll = viewingSection.getImageCollection( );

				// Sections showing the same series as this one are skipped; only other series of
				// the same original series qualify.
				if( ! coll.isSameSeries( imageCollection)) {

					Series otherSeries = MPRUtilities.getOriginalSeries( coll);
					String seriesFrameOfReferenceUID2 = 
							REGUtilities.getSeriesFrameOfReferenceUID( viewingSection.getImageCollection()); 

					if( seriesFrameOfReferenceUID2 != null  &&
							seriesFrameOfReferenceUID2.equals( seriesFrameOfReferenceUID)  &&
							otherSeries.isSameSeries( originalSeries)) {

						// A section whose first image, or this section's first image, is excluded
						// is skipped.
						if(     imageCollection.first().excluded ||
								viewingSection.getImageCollection().first().excluded) {
							continue;
						}

						fvp = viewingSection.getFirstViewportModelWithImage();
						SortedSet viewportsLinkedByCutline = 
								CutlineViewportManager.getInstance().getCorrespondingSections( fvp);

						// A viewport not yet linked by any cutline is always added.
						if( viewportsLinkedByCutline == null  ||   viewportsLinkedByCutline.isEmpty()) {
							set.add( fvp);
							continue;
						}

						hasVolumeRendering = false;
						for( ImageViewportModel v : (SortedSet<ImageViewportModel>) viewportsLinkedByCutline) {

							// When a null collection is passed and a linked viewport already shows
							// this series, the viewport is left out. The flag is reset for each
							// section, so it only leaves out this section.
							if(v.getViewingSection().getImageCollection().isSameSeries( imageCollection)  &&  collection == null) {

								hasVolumeRendering = true;
								break;

							}
						}

						// A linked viewport is added unless the null-collection check above
						// matched for this section.
						if( hasVolumeRendering == false) {
							set.add( fvp);
						}

					}
				}
			}          
		}

		// Fired even when the set is empty, so listeners can drop the cutlines.
		this.firePropertyChange( new PropertyChangeEvent( this,  "UPDATE_CUTLINES",  null,  set));

	}    

	/**
	 * 
	 * @return boolean
	 */
	public boolean getRowByRow() {
		// Returns the override flag; navigation reads rowByRow instead.
		return rowByRowOverride;
	}

	/**
	 * 
	 * @param rowByRowOverride
	 */
	public void setRowByRowOverride(boolean rowByRowOverride) {
		this.rowByRowOverride = rowByRowOverride;
	}    

	/**
	 * Check if we are sector sampling 
	 * @return boolean
	 */
	public boolean isSectorSampling() {

		return sectorSampling;
	}

	/**
	 * Check if we are on the last image
	 * @return
	 */
	public boolean isAtLastImage() {

		return atLastImage;
	}

	/**
	 * Check if we are on the first image
	 * @return
	 */
	public boolean isAtFirstImage() {

		return atFirstImage;
	}

	/**
	 * Start/stop sector sampling
	 * @param aSampling
	 * @param position
	 * @return true if the state has changed and the sampling mode changed
	 */
	public boolean setSectorSampling(boolean aSampling, int position) {

		// Returns false and fires nothing when the mode is unchanged; starting with an image also
		// moves at once to the given position.
		if(aSampling == sectorSampling) return(false);
		sectorSampling = aSampling;

		atLastImage  = atFirstImage = false;
		this.firePropertyChange(new PropertyChangeEvent( this,"sectorSampling",    Boolean.valueOf( !aSampling),   Boolean.valueOf( aSampling)));

		if( aSampling && imageState != null)
			sectorSamplingNavigation( position);
		return( true);

	}

	public void setOuterToInner(boolean aValue) {

		outerToInner = aValue;
	}

	public void setZoomFactor( double aValue) {

		zoomFactor = aValue;
	}

	public void setShutterGeometry(boolean aEnabled, double aMaxWidth,  double aMaxHeight, double aOffset, double aHeight) {

		shutterEnabled = aEnabled;
		maxWidth = aMaxWidth;
		maxHeight = aMaxHeight;
		shutterOffsetY = aOffset;
		shutterHeight = aHeight;

	}

	public void navigateSector(int position) {

		// First (2) and last (5) drop the saved position so the grid is set up again from scratch.
		if( position == 2 || position == 5) {
			sectorPosition = null;
		}
		// Only stores the direction and fires an orientation change; resetSectorNavigation carries
		// out the move later.
		setPendingNavigation(position);

		this.firePropertyOrientation();

	}

	public void resetSectorNavigation() {

		// Carries out a stored direction once and clears it, so a second call does nothing.
		if( getPendingNavigation() != -1) {
			sectorSamplingNavigation(getPendingNavigation());
			setPendingNavigation(-1);
		}
	}
	/**
	 * Sector Sampling through a matrix of image sectors.
	 * @param navigation 2 = first, 3 = previous, 4 = next, 5 = last sector
	 */
	private synchronized void sectorSamplingNavigation(int navigation) {
		// We need an image to work with

		if( imageState == null  ||   ( dicomInformation != null && dicomInformation.hidden == true))

			return;

		// Create a sector position if we have none yet

		if( sectorPosition == null) {

			// With no position yet, next (4) starts at the first tile and previous (3) at the
			// last.
			sectorPosition = new Point();
			// Without a position yet, next starts at the first and previous at the last sector

			if(    navigation == 4) {

				navigation = 2;
			}
			else if( navigation == 3) {

				navigation = 5;
			}

			// With the debug property set, earlier visible-area annotations are hidden before the
			// new one is drawn.
			if(Boolean.getBoolean("jx.mammo.debug")){
				for( AnnotationSet ann : imageState.getInternalState().getLayersNamed( "visibleAreaAnnotationLayer1")) {

					ann.setHidden( true);

				}

				for( AnnotationSet ann : imageState.getInternalState().getLayersNamed( "visibleAreaAnnotationLayer2")) {

					ann.setHidden( true);

				}

			}
		}

		// Holds names for direction codes 2 to 5, read only by the debug log.
		String[] dirs =  new String[6];

		dirs[2] = "FIRSTIMG";
		dirs[4] = "NEXTIMG";
		dirs[3] = "PREVIMG";
		dirs[5] = "LASTIMG";

		if( logger.debugIsEnabled()) {    

			System.out.println(                 new Exception().getStackTrace()[1]);
			logger.debug("sectorSamplingNavigation() "+dirs[ navigation]);
			logger.debug(" outerToInner="+ outerToInner);
			logger.debug(" rowByRow="+ rowByRow);
			logger.debug(" shutterEnabled="+ shutterEnabled);

		}            

		boolean leftToRight = true;
		// charAt(3) needs a patient orientation of at least four characters. When the fourth
		// character is P or A, the code is flipped and rotated by the current orientation, and a
		// resulting P means right to left.
		String viewCode = this.getDicomInformation().getPatientOrientation();

		// Mammo view codes: the rotated and flipped view code decides the direction
		if(viewCode != null && (viewCode.charAt( 3) == 'P' || viewCode.charAt( 3) == 'A')) {

			Orientation orientation = getImageState().getOrientation();
			viewCode = MammoOrientUtil.flipRotateOrientation( viewCode, orientation.getRotation(), orientation.isFlipped());

			if(viewCode.charAt( 3) == 'P')
				leftToRight = false;
		}
		else {
			// Other images: only viewports in the first column are browsed left to right

			MatrixDim matrixImageLayout = getViewingSection().getMatrixSelection().getDim();
			// Other images go right to left unless in the first column; e.g. index 5 in a 3-column
			// matrix gives column 2, so right to left.
			int currentCol = index % matrixImageLayout.getCols();

			if(currentCol != 0)
				leftToRight = false;                         
		}

		boolean isHW = getViewingSection().getViewerModel().getViewerFunctions().
				getPanelModel().getMammoToolState().getMammoAlign();
		boolean mirrored = OverlayLayout2.matchesAlignment( getDicomInformation(), getImageState().getOrientation(), false);

		// Calulate image bounds

		Dimension ivSize =  new Dimension( imageState.getPixelDataState().getWidth(),
				imageState.getPixelDataState().getHeight());

		//vpSize is the viewport size in image pixels
		Dimension vpSize = new Dimension(viewportSize);

		// Turns the viewport size into image pixels: 800x600 at zoom 2 gives 400x300.
		vpSize.height = (int) (vpSize.height/zoomFactor);
		vpSize.width = (int) (vpSize.width/zoomFactor);

		Dimension imgLocatorSize = new Dimension(0, 0);		

		// The locator size is added only with a ScoutView and filtered settings; it takes the
		// ScoutView's bounds after computeLayout.
		if (this.volumeUtilities != null && getViewingSection().getRenderingSettings().isFiltered() ) {

			imgLocatorSize = volumeUtilities.computeLayout(imageState, vpSize);

			imgLocatorSize.height = volumeUtilities.bounds.height;
			imgLocatorSize.width = volumeUtilities.bounds.width;

		}


		if(logger.debugIsEnabled()){

			logger.debug("Enable Mammography Attributes: " + getDicomInformation().getImageStateModel().getDicomInformation().isEnableMammographyAttributes());
			logger.debug("MammoAttributes: " + getDicomInformation().getMammographyAttributes());
			logger.debug("Image Bounds: " + ivSize.width + "x" + ivSize.height);
			logger.debug("Left To Right: " + leftToRight);
			logger.debug("Image is mirrored: " + mirrored);
			logger.debug("mammoAlignActive: " + isHW);
			logger.debug("ZoomFactor: " + zoomFactor);
			logger.debug("Image Alignment: " + (imageState.getDisplayArea().getAlignment() == 1 ? "left" : "right"));
			logger.debug("ViewPortSize: " + vpSize.width  +   "x"   +   vpSize.height);
			logger.debug("imgLocatorSize: " + imgLocatorSize.width  +   "x"   +   imgLocatorSize.height);
			logger.debug("maxWidth/maxHeight: " + maxWidth + "/" + maxHeight);

		}

		Rectangle2D.Double shutterBounds = new Rectangle2D.Double();

		// Get The Shutter Bounds 
		MammoShutterModule shuttermodi = imageState.getSeries().getMammoShutterModule();

		// The shutter rectangle from the series is turned into screen coordinates; without a
		// rectangle the bounds stay at zero size.
		if( shutterEnabled && shuttermodi.getRect() != null) {

			shutterBounds = imageState.getPixelDataState().imageToScreenRectangle(shuttermodi.getRect());

			if(logger.debugIsEnabled())
				logger.debug("Actual Shutter Rect: "    +shutterBounds.width+   "x"+shutterBounds.height);

			// Shutter bounds narrower than maxWidth are expanded depending on the image alignment

			if(shutterBounds.width < maxWidth) {

				// A narrower shutter is widened to maxWidth: e.g. 300 wide with maxWidth 400 keeps
				// x when left aligned (1), moves x by -100 when right aligned (2), and by -50 when
				// centered.
				double widthCorrection = maxWidth - shutterBounds.width;

				if(imageState.getDisplayArea().getAlignment() == 1)  
					shutterBounds.width = maxWidth; // Left aligned we expand to the right
				else if(imageState.getDisplayArea().getAlignment() == 2)  {

					shutterBounds.x -= widthCorrection; // Right aligned we expand to the left 
					shutterBounds.width = maxWidth;

				}
				else {

					shutterBounds.x -= widthCorrection / 2; // Centered we expand to the left and right
					shutterBounds.width = maxWidth;

				}
			}

			// With mammo alignment, the top comes from the default top-left plus the offset, and
			// the height is shutterHeight minus that offset.
			if( isHW) {
				shutterBounds.y = getImageState().getDisplayArea().getDefaultTopLeft().y + shutterOffsetY;
				shutterBounds.height = shutterHeight - shutterOffsetY;

			}
			else {

				if(shutterBounds.height < maxHeight) {

					double heightCorrection = maxHeight - shutterBounds.height;
					shutterBounds.y -= heightCorrection / 2; // expand to top and bottom
					shutterBounds.height = maxHeight;

				}

				if(logger.debugIsEnabled())
					logger.debug("Corrected Shutter Rect="  +  shutterBounds.width+    "x"+shutterBounds.height);
			}
		}

		else
			if(logger.debugIsEnabled()) {

				logger.debug("Shutter enabled="+ shutterEnabled);
			}

		double tolerance = 0.1;
		// A 10% slack so that a last row or column of only a few pixels is not made; e.g. 400 wide
		// gives 40.
		int horTolerance = (int) (vpSize.width * tolerance);
		int verTolerance = (int) (vpSize.height * tolerance);

		int boundsWidth, boundsHeight,actualWidth, actualHeight;

		// Two layouts are sized: the bounds sizes put the locator beside the image, and the actual
		// sizes put it below.
		if(shutterEnabled) {

			boundsWidth = (int) (shutterBounds.width + imgLocatorSize .width);
			boundsHeight =  (int) shutterBounds.height;
			actualWidth = (int) shutterBounds.width;
			actualHeight =  (int) (shutterBounds.height + imgLocatorSize .height);

		}
		else {

			boundsWidth = ivSize.width + imgLocatorSize.width;
			boundsHeight = ivSize.height;
			actualWidth = ivSize.width;
			actualHeight =  ivSize.height + imgLocatorSize.height;

		}

		// We use a tolerance factor to increase the vpSize incase the last row/column contains only
		// a few pixels because there is no sense in creating an additional row/column then.

		int vpSizeCorrectedWidth = vpSize.width - imgLocatorSize.width - horTolerance;
		int vpSizeCorrectedHeight =  vpSize.height - verTolerance;

		int vpSizeActualWidth = vpSize.width - horTolerance;
		int vpSizeActualHeight = vpSize.height - imgLocatorSize.height - verTolerance;

		// Example with an image of 1000x1200, a viewport of 400x300 and no locator: widths 360 and
		// heights 270 give ceil(1000/360)=3 columns and ceil(1200/270)=5 rows for both layouts.
		int numColsRowCorrection = (int) Math.ceil( (double)boundsWidth/vpSizeCorrectedWidth);
		int numRowsRowCorrection   = (int) Math.ceil( (double)boundsHeight/vpSizeCorrectedHeight);

		int numColsColCorrection = (int) Math.ceil( (double)actualWidth/vpSizeActualWidth);
		int numRowsColCorrection   = (int) Math.ceil( (double)actualHeight/vpSizeActualHeight);

		if(logger.debugIsEnabled()) {

			logger.debug( "numColsRowCorrection = " + numColsRowCorrection);
			logger.debug( "numRowsRowCorrection = " + numRowsRowCorrection);
			logger.debug( "numColsColCorrection = " + numColsColCorrection);
			logger.debug( "numRowsColCorrection = " + numRowsColCorrection);

		}

		int numCols, numRows;
		int imageBoundsWidth, imageBoundsHeight;
		int yOffset = 0;

		// The layout with fewer tiles wins; on a tie the locator-beside layout is used.
		if(numColsRowCorrection * numRowsRowCorrection  >  numColsColCorrection * numRowsColCorrection) {

			numCols = numColsColCorrection;
			numRows = numRowsColCorrection;
			imageBoundsWidth = actualWidth;
			imageBoundsHeight =  actualHeight;
			yOffset = 0;

		}
		else {

			numCols = numColsRowCorrection;
			numRows = numRowsRowCorrection;
			imageBoundsWidth = boundsWidth;
			imageBoundsHeight =  boundsHeight;
			yOffset = imgLocatorSize.width;;

		}
		if(logger.debugIsEnabled()){
			logger.debug( "Using ImageBounds="  + imageBoundsWidth + "x"  +  imageBoundsHeight);
			logger.debug( "numCols = " + numCols);
			logger.debug( "numRows = " + numRows);
		}

		// A shutter smaller than the viewport both ways needs one tile.
		if(shutterEnabled && (shutterBounds.height < vpSize.height) && (shutterBounds.width < vpSize.width)) {

			numCols = 1;
			numRows = 1;
			logger.debug("Shutterbounds < als Viewportbounds. Keine Quadranten nötig.");

		}

		// An image that fits the viewport along an axis gets one tile on that axis, whatever the
		// tolerance gave.
		if( (imageBoundsWidth <= vpSize.width) && (numCols > 1) ) {

			if( logger.debugIsEnabled() ) {

				logger.debug("imageWidth < vpsize.width ### "+imageBoundsWidth+"<" + vpSize.width + "  numCols korrigiert.");

			}
			numCols = 1;

		}

		if( (imageBoundsHeight <= vpSize.height) && (numRows > 1) ) {

			if( logger.debugIsEnabled() ) {
				logger.debug( "imageHeight < vpsize.height ### " +imageBoundsHeight+ "<"   +  vpSize.height + "  numRows korrigiert.");

			}
			numRows = 1;

		}

		// The steps spread the tiles evenly with integer division: (1000-400)/2=300 in x and
		// (1200-300)/4=225 in y.
		int stepsX = (numCols == 1)? 0 : ( (imageBoundsWidth - vpSize.width) / (numCols-1) );
		int stepsY = (numRows == 1)? 0 : ( (imageBoundsHeight - vpSize.height) / (numRows-1) );

		if(logger.debugIsEnabled())
			logger.debug("numCols="  +  numCols   +   " numRows="  +  numRows  +  " stepsX="+stepsX+" stepsY="+stepsY);

		int[] stX = new int[numCols];
		int[] stY = new int[numRows];

		int x_offset = 0;
		int y_offset = 0;

		// With a shutter the grid starts at its corner; without one it starts at 1, both less
		// yOffset in x.
		if(shutterEnabled) {

			x_offset = (int) shutterBounds.x - yOffset; // why do we need - yOffset here?
			y_offset = (int) shutterBounds.y;

		}
		else  {

			x_offset = 1-yOffset; // why do we need - yOffset here?
			y_offset = 1;

		}

		if(logger.debugIsEnabled())
			logger.debug( "x_offset="   + x_offset    +  " y_offset="   +  y_offset);

		// Mirrored images start their x positions at the image border without offset
		if(mirrored)
		{
			// Mirrored images start at 1 with no offset; e.g. x gives 1, 301 and a last tile at
			// 1+1000-400=601, so the last tile lines up with the right edge.
			for(int i=0; i < numCols - 1; i++)
				stX[i] = 1 + (i * stepsX);           

			stX[numCols-1] = 1 + imageBoundsWidth - vpSize.width;

		}else	     
		{ for(int i=0; i < numCols - 1; i++)
			stX[i] = x_offset + (i * stepsX);           
			// The last tile always ends at the far image edge, so the step rounding cannot leave a
			// strip uncovered.
			stX[numCols-1] = x_offset + imageBoundsWidth - vpSize.width;	

		}
		for(int i=0; i < numRows - 1; i++)

			stY[i] = y_offset + (i * stepsY);    

		// Y in the example gives 1, 226, 451, 676 and 1+1200-300=901.
		stY[numRows-1] = y_offset + imageBoundsHeight - vpSize.height;

		if( outerToInner == false) {
			int[] xarr = new int[stX.length];

			// Reverses the x positions, so column index 0 becomes the far side.
			for( int i1 = xarr.length -1, i2 = 0; i1 >=0; i1--, i2++) {

				xarr[i2] = stX[i1];

			}

			stX = xarr;

		}

		if( logger.debugIsEnabled() ) {
			logger.debug(  "X-Positions:"  + StringTool.arrayToString(stX,  ','));
			logger.debug(  "Y-Positions:"  + StringTool.arrayToString(stY,   ','));

		}

		atFirstImage = false;
		atLastImage =false;

		// A single tile is already the last one before any move; the helpers may also set the
		// first flag.
		if( stX.length == 1 && stY.length == 1)
			atLastImage = true;

		Point nextPosition;

		// The helpers read sectorPosition, which is never null here because it is created above.
		if( rowByRow) {
			nextPosition = nextPointRowWise(leftToRight, navigation, stX, stY);
		}
		else {
			nextPosition = nextPointColumnWise(leftToRight, navigation, stX, stY);
		}

		// Save new current position
		sectorPosition.x = nextPosition.x;
		sectorPosition.y = nextPosition.y;

		if( logger.debugIsEnabled() )
			logger.debug( "New Sector Position:"  +  nextPosition.x   +   ","  +   nextPosition.y);

		// Create display bounds for position in sector 
		Point2D.Double topLeft = new Point2D.Double( stX[sectorPosition.x], stY[sectorPosition.y]);
		Point2D.Double bottomRight = new Point2D.Double(topLeft.x + vpSize.width -1, topLeft.y + vpSize.height -1);

		if( imageState.getDisplayArea().getAlignment() ==  2 ) {

			if( ivSize.width < bottomRight.x && numCols == 0) {

				if( logger.debugIsEnabled() ) 

					logger.debug( "Corrected the alignment because imageBounds.width < brhc.x ### "+ivSize.width+"<"+bottomRight.x );

				bottomRight.x = ivSize.width;
				topLeft.x = bottomRight.x - vpSize.width;

			}

			if(  (ivSize.height + imgLocatorSize.height)  <  bottomRight.y && numRows == 0) {

				if( logger.debugIsEnabled() )
					logger.debug( "Corrected the alignment because imageBounds.height < brhc.y ### "+ivSize.height+"<"+bottomRight.y );

				bottomRight.y = ivSize.height;
				topLeft.y = bottomRight.y - vpSize.height/2;

			}
		}
		else {

			// A left-aligned (1) view starting left of 0 is moved to start at 0.
			if( imageState.getDisplayArea().getAlignment() ==  1 && topLeft.x < 0 ) {

				topLeft.x = 0;
				bottomRight.x = vpSize.width;

			}
		}   

		if( logger.debugIsEnabled() )    
			logger.debug( "setDisplay("+topLeft.x +","+topLeft.y+"),("+bottomRight.x+","+bottomRight.y+");" );

		if(imageState.getDisplayArea() != null) {

			// After the bounds are applied, a SECTOR_SAMPLING_PERFORMED event carries the display
			// area, the series UID as key and the primary hanging protocol as XML with literal
			// backslash-n sequences removed.
			imageState.getDisplayArea().setNormalizedBoundsNotify(topLeft, bottomRight,  false);
			String displayKey = getDicomInformation().getSeriesUid();
			DisplayAreaState displayArea = imageState.getDisplayArea();
			String hp = RootElement.getXMLString(HangingProtocolConfigParser.buildProtocolElement(getViewingSection().getViewerModel().getHangingProtocol().getPrimaryProtocol()), true);
			String hpurgent = hp.replaceAll("\\\\n", "");
			DisplayAreaToSend displayAreaToSend = new DisplayAreaToSend(displayArea, displayKey, hpurgent);
			ViewerBeanEvent vbe = new ViewerBeanEvent(ViewerBeanEvent.EventType.SECTOR_SAMPLING_PERFORMED);
			vbe.setObjectToSend(displayAreaToSend);
			EventRegistry.dispatch(vbe);

		}        

		logger.debug("--------------------------------------------------");

		if(Boolean.getBoolean("jx.mammo.debug")){

			// Debug only: a filled outline of the visible area with the locator corner cut out;
			// its seven points (14 values) close back at the top-left, and it is added hidden to
			// layer 2.
			PolylineAnnotation rect = new PolylineAnnotation();
			rect.setFilled(true);
			rect.setClosed(true);
			rect.setOutlineVisible(true);

			double points[] = new double[14];

			if(  OverlayLayout2.matchesAlignment( dicomInformation, imageState.getPixelView(), false ) ) {

				points[0] = topLeft.x;
				points[1] = topLeft.y;
				points[2] = bottomRight.x;
				points[3] = topLeft.y;
				points[4] = bottomRight.x;
				points[5] = bottomRight.y - imgLocatorSize.height - 1;
				points[6] = bottomRight.x-imgLocatorSize.width - 1;
				points[7] = bottomRight.y - imgLocatorSize.height - 1;
				points[8] = bottomRight.x-imgLocatorSize.width - 1;
				points[9] = bottomRight.y;
				points[10] = topLeft.x;
				points[11] = bottomRight.y;
				points[12] = topLeft.x;
				points[13] = topLeft.y;

			}
			else {

				points[0] = topLeft.x;
				points[1] = topLeft.y;
				points[2] = bottomRight.x;
				points[3] = topLeft.y;
				points[4] = bottomRight.x;
				points[5] = bottomRight.y;
				points[6] = topLeft.x + imgLocatorSize.width;
				points[7] = bottomRight.y;
				points[8] = topLeft.x + imgLocatorSize.width;
				points[9] = bottomRight.y - imgLocatorSize.height - 1;
				points[10] = topLeft.x;
				points[11] = bottomRight.y - imgLocatorSize.height - 1;
				points[12] = topLeft.x;
				points[13] = topLeft.y;

			}

			rect.setPoints(points);            

			if(Boolean.getBoolean("jx.mammo.debug.refreshVisibleAreaAnnotation")) {
				for( AnnotationSet ann : imageState.getInternalState().getLayersNamed( "visibleAreaAnnotationLayer2")) {

					ann.setHidden( true);

				}
			}
			imageState.getInternalState().addGraphic( rect, Color.YELLOW, 0, "visibleAreaAnnotationLayer2").setHidden( true);
		}

	}

	/**
	 * @param leftToRight
	 * @param direction
	 * @param stX
	 * @param stY
	 * @return
	 */
	protected Point nextPointColumnWise(boolean leftToRight, int direction, int[] stX, int[] stY) {
		// Next point in column order

		Point nextPosition = new Point(sectorPosition);

		// Columns step through x and rows through y. Left to right, next goes down a column and
		// then to the top of the next one; at the bottom-right tile it stays there and sets the
		// last flag. Codes other than 2 to 5 return the position unchanged.
		if( leftToRight) {

			if( direction == 2) {

				atFirstImage= true;
				return new Point(0, 0);

			}
			else if( direction == 4) {

				if((nextPosition.y + 1) < stY.length)
					nextPosition.y = nextPosition.y + 1;
				else {

					if((nextPosition.x + 1) < stX.length) {

						nextPosition.y = 0;
						nextPosition.x = nextPosition.x + 1;

					}
					else {

						atLastImage = true;
						return nextPosition;

					}
				}

				if(((nextPosition.x+1) == stX.length) && ((nextPosition.y +1) == stY.length)) {

					atLastImage = true;

				}
			}

			else if( direction == 3) {

				if( nextPosition.y > 0)
					nextPosition.y = nextPosition.y - 1;
				else
					if( nextPosition.x > 0) {

						nextPosition.y = stY.length -1;
						nextPosition.x = nextPosition.x - 1;

					}
					else {

						atFirstImage = true;
						return nextPosition;

					}
				if(nextPosition.x == 0 && nextPosition.y == 0) {

					atFirstImage = true;

				}

			}

			else if( direction == 5) {

				atLastImage = true;
				return new Point(stX.length -1, stY.length -1);

			}
		}

		else {

			// Right to left mirrors this: first is the last column's top, next moves down and then
			// to the column on the left, and last is the bottom of column 0.
			if( direction == 2) {

				nextPosition = new Point(stX.length -1, 0);
				atFirstImage= true;

			}

			else if( direction == 4) {

				if((nextPosition .y + 1) < stY.length)
					nextPosition.y = nextPosition.y + 1;

				else {

					if( nextPosition.x > 0) {

						nextPosition.y = 0;
						nextPosition.x = nextPosition.x - 1;

					}
					else {

						atLastImage = true;
						return nextPosition;

					}
				}

				if(nextPosition.x == 0 && (nextPosition.y +1) == stY.length)
					atLastImage = true;

			}

			else if( direction == 3) {

				if( nextPosition.y > 0)
					nextPosition.y = nextPosition.y - 1;

				else
					if((nextPosition.x+1) < stX.length) {

						nextPosition.y = stY.length -1;
						nextPosition.x = nextPosition.x + 1;

					}
					else {

						atFirstImage = true;
						return nextPosition;

					}
				if((nextPosition.x+1) == stX.length && nextPosition.y == 0)
					atFirstImage= true;

			}

			else if(direction == 5) {

				atLastImage = true;
				return new Point (0, stY.length -1);

			}
		}

		return nextPosition;
	}

	/**
	 * @param leftToRight
	 * @param direction
	 * @param stX
	 * @param stY
	 * @return
	 */
	protected Point nextPointRowWise(boolean leftToRight, int direction, int[] stX, int[] stY) {
		// Next point in row order

		Point nextPosition = new Point(sectorPosition);

		// Left to right, next moves along x and wraps to x 0 of the next row; e.g. in a 3x2 grid,
		// (2,0) goes to (0,1), and (2,1) stays and sets the last flag.
		if( leftToRight) {

			if(direction == 2) {

				nextPosition = new Point( 0,0);
				atFirstImage = true;

			}

			else if( direction == 4) {

				if((sectorPosition.x+1) < stX.length)
					nextPosition.x = sectorPosition.x+1;
				else {

					if( (sectorPosition.y+1) < stY.length) {

						nextPosition.x = 0;
						nextPosition.y = sectorPosition .y+1;

					}
					else {

						atLastImage = true;
						return nextPosition;

					}
				}

				if(((nextPosition.x +1) == stX.length) && ((nextPosition.y +1) == stY.length))
					atLastImage = true;

			}

			else if( direction == 3) {
				if( sectorPosition.x > 0)
					nextPosition.x = sectorPosition.x-1;
				else
					if( sectorPosition.y > 0) {

						nextPosition.x = stX.length -1;
						nextPosition.y = sectorPosition.y -1;

					}
					else {

						atFirstImage = true;
						return nextPosition;

					}

				if(nextPosition.x == 0 && nextPosition.y == 0)
					atFirstImage = true;
			}

			else if( direction == 5) {

				nextPosition = new Point( stX.length -1, stY.length -1);
				atLastImage = true;

			}
		}

		else {

			// Right to left, first is the top-right tile, next lowers x and wraps to the last
			// column of the next row, and last is the bottom-left tile.
			if(direction == 2) {

				nextPosition = new Point( stX.length -1,0);
				atFirstImage = true;

			}

			else if( direction == 3) {

				if ((sectorPosition.x+1) < stX.length)
					nextPosition.x = sectorPosition.x+1;
				else {

					if(sectorPosition.y > 0)  {

						nextPosition.x = 0;
						nextPosition.y = sectorPosition.y-1;

					}
					else {

						atFirstImage = true;
						return nextPosition;

					}
				}
				if((nextPosition.x+1) == stX.length && nextPosition.y == 0)
					atFirstImage = true;

			}

			else if( direction == 4) {

				if( sectorPosition.x > 0)
					nextPosition.x = sectorPosition.x-1;

				else if( (sectorPosition.y+1) < stY.length) {

					nextPosition.x = stX.length -1;
					nextPosition.y = sectorPosition.y+1;

				}
				else {

					atLastImage = true;
					return nextPosition;

				}

				if(nextPosition.x == 0 && (nextPosition.y+1) == stY.length)
					atLastImage = true;

			}

			else if( direction == 5) {

				nextPosition = new Point(0, stY.length -1);
				atLastImage = true;

			}
		}

		return nextPosition;
	}

	public ScoutView getVolumeUtilities() {
		// Built once from the image and a copy of the current state, then kept until clear3 or
		// setVolumeUtilities replaces it.
		if(volumeUtilities == null) {
			volumeUtilities = new ScoutView(getDicomInformation(), new ImageState(imageState).getDicomImage());
			volumeUtilities .getWidth(imageState, getViewportSize());
		}
		return volumeUtilities;
	}

	public void setVolumeUtilities ( ScoutView volumeUtilities) {

		this.volumeUtilities = volumeUtilities;

	}    

	/**
	 * Set outer to inner order.
	 * @param aValue
	 */
	public void setOuterToInnerFlag(boolean aValue) {

		outerToInner = aValue;
	}

	/**
	 * Set row by row order.
	 * @param direction
	 */
	public void setRowByRow(boolean direction) {

		rowByRow = direction;

	}

	public String getLabel() {

		return label;
	}

	/**
	 * @param string
	 */
	public void setLabel(String string) {

		label = string;
	}

	public boolean isShutterActive() {

		DicomImage info = getDicomInformation();
		// Active when the image's shutter module has its polygon or rectangle shutter enabled.
		return info != null && info.getMammoShutterModule() != null && ( info.getMammoShutterModule().isShutterPolygonalEnabled() || info.getMammoShutterModule().isShutterRectangularEnabled());

	}

	/**
	 * @param type
	 */
	public void setRendererType(RendererType type) {

		// Writes the section's shared settings, so it changes the renderer type for every viewport
		// of the section.
		this.getViewingSection().getRenderingSettings().setRenderer(type);

	}

	/**
	 * @return the configured rendering type
	 */
	public RendererType getRendererType() {

		return this.getViewingSection().getRenderingSettings().getRenderer();
	}

	/**
	 * Sets the rendering model for this viewport.
	 * @param model
	 */
	public void setViewportRendering(ViewportInformationModel model) {

		if(model != null) {
			viewportRendering = model;
		}
	}

	/**
	 * @return ViewportInformationModel
	 */
	public ViewportInformationModel getViewportRendering() {

		return viewportRendering;
	}

	/**
	 * 
	 * @return the volume renderer for this viewport or null
	 */
	public VolumeRenderer getVolumeRenderer() {
		if (renderer != null && renderer instanceof VolumeRenderer)
			return (VolumeRenderer) renderer;
		return null;
	}

	/**
	 * Sets the renderer for this viewport and create new render settings.
	 * @param renderer
	 */
	public void setVolumeRenderer(VolumeRenderer renderer) {            
		// Also replaces the section's render settings: VTK settings for a renderer, default
		// settings for null.
		setRendering(renderer);
		applyRenderSettings(renderer != null);           
	}

	/**
	 * @param withMpr
	 */
	private void applyRenderSettings(boolean withMpr) {
		if( ! withMpr) {
			viewingSection.setRenderingSettings(new DefaultRenderSettings());
		} else
			viewingSection.setRenderingSettings(new VtkRenderSettings());        
	}

	/**
	 * 
	 * @param curvedMprView
	 */
	public void setCurvedMprView(CurvedMprView curvedMprView) {
		setRendering(curvedMprView);
	}

	/**
	 * 
	 * @return the curved MPR view of this viewport or null
	 */
	public CurvedMprView getMprRenderer() {
		if (renderer != null && renderer instanceof CurvedMprView)
			return (CurvedMprView) renderer;
		return null;
	}

	/**
	 * Lets the view of a remote-rendering pane render this viewport; null gives the viewport back
	 * its default renderer.
	 * 
	 * @param view the pane's view or null
	 */
	public void setRenderingView(RenderingView view) {
		// Null reverts only a RenderingView, through updateRenderer to a default renderer; any
		// other renderer is kept.
		if (view != null) {
			setRendering(view);
		} else if (getCurvilinearRenderer() != null) {
			renderer = null;
			updateRenderer();
		}
	}

	/**
	 * 
	 * @return the view of the remote-rendering pane that renders this viewport, or null
	 */
	public RenderingView getCurvilinearRenderer() {
		if (renderer != null && renderer instanceof RenderingView)
			return (RenderingView) renderer;
		return null;
	}

	/**
	 * @return true while the viewport shows a slice or a volume rendered by the remote-rendering
	 *         service (the CSI 2D or 3D renderer)
	 */
	public boolean isSliceOrVolumeRendering() {
		RendererType type = getRendererType();
		return type == RendererType.CSI_2D_RENDERER || type == RendererType.CSI_3D_RENDERER;
	}

	public ImageStatePainter getRenderingInterface() {
		if(renderer!=null && renderer instanceof ImageStatePainter ) {

			return (ImageStatePainter) renderer;

		}
		return null;
	}
	/**
	 * @param render
	 */
	public void setRenderer(ImageRenderer render) {
		setRendering(render);
	}

	@Override
	public String toString() {
		return "ImageViewportModel [viewingSectionModel=" + viewingSection + "]";
	}

	public void setViewportPanel(ImageBuffer viewportPanel) {
		this.viewportPanel = viewportPanel;
	}

	public ImageBuffer getViewportPanel() {

		return viewportPanel;
	}

	public boolean isCutlinesReady() {
		// Recomputed on each call, so the result follows the current focus and volume rendering.
		updateCutlineState();
		return cutlinesReady;
	}

	public void setCutlinesReady(boolean cutlinesReady) {
		this.cutlinesReady = cutlinesReady;
	}

	private void updateCutlineState() {
		ImageViewportModel fvp = 
				getViewingSection().getFirstViewportModelWithImage();

		ImageViewport activeViewport = 
				getViewingSection().getViewerModel().getCurrentImageSlice();

		// Only a tomosynthesis first viewport can be ready; every other case ends not ready.
		if(fvp != null  &&   fvp.getDicomInformation().getImageStateModel().getDicomInformation().isTomosynthesis()) {

			if(activeViewport != null  &&   activeViewport.isVolumeRenderingEnabled()) {

				// An excluded volume-rendering owner decides by itself: not ready when the
				// viewport's original series is the volume's series, ready otherwise.
				if(activeViewport.getVolumeRenderingOwner().isExcluded()) {

					Series volumeSeries = VolumeRenderingSupport.findMatchingSeries(activeViewport.getVolumeRenderingOwner());

					if(MPRUtilities.getOriginalSeries( fvp.getDicomInformation()).isSameSeries(volumeSeries)) {
						setCutlinesReady(false);
					}
					else {
						setCutlinesReady(true);
					}

					return;
				}

			}

			SortedSet otherViewports =
					CutlineViewportManager.getInstance().getCorrespondingSections(this);

			// With no cutline partner, the viewport is not ready.
			if(otherViewports == null  ||   otherViewports.size() == 0) {
				setCutlinesReady(false);
				return;
			}

			for(ImageViewportModel vp : (SortedSet<ImageViewportModel>) otherViewports) {

				// The first focused partner decides: ready when it shows tomosynthesis. With no
				// focused partner, the viewport is ready only if it is focused itself.
				if(vp.isFocused()) {

					if(vp.getDicomInformation() != null  &&
							vp.getDicomInformation().getImageStateModel().getDicomInformation().isTomosynthesis()) {
						setCutlinesReady(true);
					}
					else {
						setCutlinesReady(false);
					}

					return;
				}

			}

			if(this.isFocused()) {
				setCutlinesReady(true);
				return;
			}
			setCutlinesReady(false);
		}
		else {
			setCutlinesReady(false);
		}
	}

	public boolean isInterventional() {
		return interventionMode;
	}

	public void setInterventional(boolean interventionMode) {
		this.interventionMode = interventionMode;
	}

	public boolean canNavigateSectors() {
		// Needs a shown image, a non-empty image collection, no flip, and a renderer type other
		// than VTK 3D.
		boolean hasImages = hasImageState()  &&  getNumberOfFrames() > 0;

		boolean isHelix = getRendererType() == RendererType.VTK_3D_RENDERER;

		return hasImages  &&  ! isMirrored()  &&  ! isHelix;
	}

	public boolean canNavigateSectorsNow() {
		// Also rules out tomosynthesis images, since isPortraitOrientation returns the
		// tomosynthesis flag.
		return canNavigateSectors()  &&   ! isPortraitOrientation();
	}

	public boolean canNavigateSectorsAll() {
		return canNavigateSectors()  &&   canNavigateSectorsNow();
	}

	public void showNotForInterventions() {       
		YellowAnnotation notForInterventions =
				new YellowAnnotation( resourceBundle.getResourceString("MSG_NOTFORINTERVENTIONS"));
		// Setting busy makes showLoading skip its indicator, and hideLoading later clears this
		// message too.
		viewportRendering.applyStyle(notForInterventions);
		viewportRendering.setBusy(true);        
	}

	@Override
	public int compareTo(Object obj) {
		// Orders by section index only: viewports of one section compare equal, and an object of
		// another type throws ClassCastException.
		int result = -2;
		int sectionIndex = getViewingSection( ).getViewingSectionIndex( );
		int otherSectionIndex = ((ImageViewportModel)obj).getViewingSection( ).getViewingSectionIndex( );

		if( sectionIndex == otherSectionIndex)
			result = 0;

		if( sectionIndex < otherSectionIndex)
			result = -1;

		if( sectionIndex > otherSectionIndex)
			result = 1;

		return result;

	}

	protected boolean isPortraitOrientation() {
		return getDicomInformation().getImageStateModel().getDicomInformation().isTomosynthesis();

	}

	public boolean isMirrored() {
		return getDicomInformation().getPixelDataState().isFlipped();

	}

	protected int getNumberOfFrames() {
		return getViewingSection().getImageCollection().size();
	}

	public boolean isSelected() {

		return selected;
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public ImageRenderer getRendering() {
		return renderer;
	}

	@Override
	public void setRendering(ImageRenderer render ) {
		renderer = render;

	}

	/**
	 * @return the series of the image shown; an empty series while the viewport shows none
	 */
	public Series getSeries() {
		// With no shown series, a new empty series is returned on each call.
		if (hasImageState() && dicomInformation != null && dicomInformation.getSeries() != null) {
			return dicomInformation.getSeries();
		}
		return new Series((com.fenvonor.dicomTk.model.Study) null, null);
	}

	/**
	 * @return the holder of this viewport's renderer: this model
	 */
	public RenderingHolder getRenderingHolder() {
		return this;
	}

	@Override
	public SeriesInfo getSeriesInfo() {
		return seriesInfo;
	}

	/**
	 * @return the display parameters (zoom, pan, screen size) of the image shown, null while the
	 *         viewport shows none
	 */
	public DisplayAreaState getDisplayParameters() {
		// Returns the live display area, so changes to it act on the shown image.
		return hasImageState() ? getImageState().getDisplayArea() : null;
	}

	/**
	 * Sets the two overlay components painted over the image of this viewport's component; null
	 * for both removes them.
	 */
	public void setPaintOverlay(javax.swing.JComponent overlay, javax.swing.JComponent secondaryOverlay) {
		if (viewportPanel != null && viewportPanel.getViewportPanel() != null) {
			viewportPanel.getViewportPanel().setPaintOverlay(overlay, secondaryOverlay);
		}
	}

	/**
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		// Fires viewportSelected only on a real change.
		if (selected != this.selected) {
			this.selected = selected;
			this.firePropertyChange(new PropertyChangeEvent(this, "viewportSelected", Boolean.valueOf( !selected), Boolean.valueOf(selected)));

		}
	}

	public boolean isHidden() {
		return hidden;
	}

	/**
	 * @param b
	 */
	public void setActive(boolean b) {
		this.active =b;

	}

	/**
	 * 
	 * @param viewportSize
	 */
	public void setViewportSize(Dimension viewportSize) {
		// Stored as given; sector sampling copies it before scaling, so that does not change the
		// caller's Dimension.
		this.viewportSize = viewportSize;        
	}

	/**
	 * 
	 * @return Dimension
	 */
	public Dimension getViewportSize() {
		return this.viewportSize;
	}

	private int getPendingNavigation() {
		return pendingNavigation;
	}

	private void setPendingNavigation(int pendingNavigation) {
		this.pendingNavigation = pendingNavigation;
	}

	public boolean isShutterAvailable() {
		// Returns the workspace's modified flag.
		return getWorkspace().isModified();		
	}

	/**
	 * @param hidden
	 */
	public void setHidden(boolean hidden) {
		this.hidden=hidden;
	}

	/**
	 * @return true if the slab cache holds a tomosynthesis slab volume for the series of the
	 *         shown image
	 */
	public boolean hasTomoSlab() {
		// False without an image; otherwise looks up the slab cache by the image's series UID.
		return dicomInformation != null && TomoSlabCache.getInstance().containsSeries(dicomInformation.getSeriesUid());
	}

	/**
	 * @return true if the presentation state of this viewport's section is read-only
	 */
	public boolean isReadOnly() {
		return viewingSection != null && viewingSection.isReadOnly();
	}

	public ViewportSource getViewportSource() {
		if (renderer != null && renderer instanceof ViewportSource) {
			return (ViewportSource) renderer;
		}
		return null;
	}

	public void setSector(boolean sector) {
		this.sector = sector;
	}

	public void setSectorFit(boolean sectorFit) {
		this.sectorFit = sectorFit;
	}

	/**
	 * Sets the brightness of this viewport and tells the listeners, so the viewport is painted
	 * again.
	 */
	public void setBrightness(int brightness) {
		int old = this.brightness;
		this.brightness = brightness;
		// Fired even when the value is unchanged, since this fire method does not compare old and
		// new.
		this.firePropertyChange(new PropertyChangeEvent(this, "brightness", old, brightness));
	}

	/**
	 * @return true unless the viewport is hidden
	 */
	public boolean isVisible() {
		return !hidden;
	}

	public boolean isCoupled() {
		return coupled;
	}

	public ViewportLabels getLabels() {
		return labels;
	}

	/**
	 * Deselects the annotations of the shown image.
	 */
	public void clearSelection() {
		if (hasImageState()) {
			imageState.getInternalState().clearSelection();
		}
	}

	/**
	 * The labels placed on this viewport; one of them can be selected.
	 */
	public static class ViewportLabels {

		private com.fenvonor.rendering.label.BaseLabel selectedLabel;

		public com.fenvonor.rendering.label.BaseLabel getSelectedLabel() {
			return selectedLabel;
		}
	}

	public boolean isIndependent() {
		return independent;
	}

	public InteractionModel getInteractionModel() {
		return interactionModel;
	}

	/**
	 * Makes this viewport the focused one of its section.
	 */
	public void bringToFront() {
		gainFocus();
	}

	/**
	 * @return true while the section waits for its viewports to be refreshed
	 */
	public boolean isRepaintPending() {
		return viewingSection != null && viewingSection.isRefreshPending();
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Prepares the viewport for its first interaction: the shown image is queued for loading.
	 */
	public void initialize() {
		// Marked initialized even without an image; an image is queued under the same hidden,
		// displayable and skipped checks as in setDicomInformation.
		initialized = true;
		DicomImage image = getDicomInformation();
		if (image != null) {
			preloadImage(image);
		}
	}

	/**
	 * @return true if there is an image state that a transformation can be applied to
	 */
	public boolean isTransformable() {
		return hasImageState();
	}

	/**
	 * @return true if the viewport shows an image that can be printed
	 */
	public boolean isPrintable() {
		return hasImageState();
	}

	public PrintInfo getPrintInfo() {
		return printInfo;
	}
}
