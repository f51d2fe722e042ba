/*
 * Holds the per-viewport state of an image viewer: the shown DICOM image and its ImageState, the
 * render context, and the lock, focus, cine and sector-sampling flags, along with the active
 * renderer. setDicomInformation2 passes a new image through the loading indicator and the image
 * list, then to setImageStateModel2, which disposes the replaced state, sizes the display area and
 * notifies image listeners and the message bus. Property-change and image listeners share one
 * lazily created EventListenerList. Sector sampling splits a large image into viewport-sized
 * sectors: setNavigationMode records a request, and applyPendingNavigation computes the sector
 * grid and moves the display area. The renderer field is swapped between image viewport, volume,
 * curved MPR and viewport-source renderers.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection.actions;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PolylineAnnotation;
import com.fenvonor.dicomTk.util.MammoViewUtil;
import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.clipping.Renderer;
import com.fenvonor.dicomTk.imaging.clipping.GrayscaleRenderer;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.general.data.conference.objects.DisplayAreaToSend;
import com.fenvonor.jiveX.tools.messaging.MessageBus;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.framework.events.focus.EventDispatcher;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.ViewerMouseTool;
import com.fenvonor.jiveX.viewer.components.annotation.SingleViewEditorHandler;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineContext;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewportOverlays;
import com.fenvonor.jiveX.viewer.components.imageviewport.ViewportContext;
import com.fenvonor.jiveX.viewer.components.imageviewport.ViewportSource;
import com.fenvonor.jiveX.viewer.components.imageviewport.RenderingView;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.model.SubViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dPixelData;
import com.fenvonor.jiveX.viewer.mpr.view.MprView;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.RendererUtil;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationState;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationUtilities;
import com.fenvonor.jiveX.viewer.components.util.ViewportUtil;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.components.overlays.OverlayStateCache;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailHoverEvent;
import com.fenvonor.jiveX.viewer.curvedmpr3.CurvedMprView;
import com.fenvonor.jiveX.viewer.plugins.sync.ViewerHelper;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomosynthesisMessage;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomosynthesisManager;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolXml;
import com.fenvonor.rendering.ImageRenderer;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.info.ViewportInformationModel;
import com.fenvonor.rendering.label.EmptyLabel;
import com.fenvonor.rendering.label.YellowLabel;
import com.fenvonor.jiveX.tools.swing.overlay.OverlayPlacement;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.settings.CurvilinearRendererSettings;
import com.fenvonor.rendering.settings.DefaultRendererSettings;
import com.fenvonor.rendering.settings.RendererSettings;
import com.fenvonor.rendering.settings.VtkRendererSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.ResourceKey;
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

/**
 * This model holds state information of an image viewport. State includes
 * the current {@link ImageState} and the dicom information of the specific
 * image.
 */
public class ImageViewportModel implements RendererHolder, Comparable {
	private static Logger logger = LoggerFactory.getInstance("jx.vb.imageviewportmodel");
	/**
	 * Read once when the class loads, from the system property jx.vb.showTomoSlabWarning, which
	 * defaults to false. When it is true, updateOverlays places a "Not for Diagnostic Use" label
	 * on diagnostic images whose state has two or more dimensions.
	 */
	public final static boolean showTomoSlabWarning = Boolean.parseBoolean(System.getProperty("jx.vb.showTomoSlabWarning", "false"));
	/**
	 * Position of this viewport within its section. gainFocus uses it to focus the viewport in the
	 * section. Sector navigation uses index % columns to choose the direction when the image's
	 * orientation code gives no usable hint.
	 */
	private final int index;
	private String name;
	private boolean focused = false;
	private final ViewingSectionModel viewingSectionModel;
	/**
	 * Created by the first add...Listener call. While it is null, no listener was ever added and
	 * every fire method returns at once. Property-change and image listeners share this list and
	 * are told apart by their class key.
	 */
	private EventListenerList listenerList = null;
	private DicomImage dicomInformation;
	private ImageState imageStateModel;
	/**
	 * Holds the unlocked state while the viewport is locked. setLocked(true) stores the current
	 * state here and works on a new ImageState built from it; setLocked(false) puts this one back.
	 */
	private ImageState savedImageStateModel;
	private ViewportInformationModel renderContext;
	private boolean locked;
	private boolean autoRefresh = false;
	private boolean cineLoop = false;
	private boolean overlaysEnabled = false;
	private boolean sectorSampling = false;
	/**
	 * The current sector as column and row indices into the position arrays built in
	 * sectorSamplingNavigation2, not as pixels. Null means navigation starts afresh;
	 * setNavigationMode sets it to null for first and last.
	 */
	private Point sectorPosition;
	/**
	 * Divisor applied to the viewport size to get a sector's size in image pixels. At 1.0, one
	 * viewport pixel covers one image pixel.
	 */
	private double zoomFactor = 1.0;
	/**
	 * Set by the traversal helpers and cleared at the start of every navigation and every
	 * sector-sampling toggle.
	 */
	private boolean atLastSector = false;
	private boolean atFirstSector = false;
	private boolean shutterEnabled = false;
	private ScoutView imageLocator;
	/**
	 * These four values are written together by setShutter and used during navigation to widen or
	 * heighten the shutter bounds.
	 */
	private double maxWidth;
	private double maxHeight;
	private double shutterTop;
	private double shutterBottom;
	/**
	 * Picks the traversal helper in sectorSamplingNavigation2: true calls
	 * nextPositionColumnByColumn, false calls nextPositionRowByRow.
	 */
	private boolean rowByRow = true;
	/**
	 * When false, the computed x positions are reversed before traversal.
	 */
	private boolean outerToInner = true;
	private boolean mammographyEnabled = false;
	private boolean viewportSelected;
	/**
	 * Pending navigation code stored by setNavigationMode and consumed by applyPendingNavigation.
	 * The value -1 means nothing is pending.
	 */
	public int navigationMode = -1;

	private ImageViewportOverlays viewportController;

	private boolean pinned = false;

	private IconResourceManager resourceBundle = ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV);

	/**
	 * Active renderer. updateRendererState, run at the end of clear3, replaces a null renderer
	 * with a fresh ImageViewport.
	 */
	protected ImageRenderer renderer;

	/**
	 * No listener can exist yet, so setViewportSelected only copies the section's flag; the event
	 * it may fire meets a null listener list and returns.
	 */
	public ImageViewportModel(ViewingSectionModel viewingSectionModel, int index) {
		this.viewingSectionModel = viewingSectionModel;
		this.index = index;
		renderContext = new ViewportInformationModel();
		setViewportSelected(this.viewingSectionModel.isViewportSelectedFlag());
	}

	public int getIndex() {
		return index;
	}

	public final boolean getFocused() {
		return focused;
	}

	/**
	 * FOCUS_LOST fires only on the change from focused to unfocused, so repeated calls fire it
	 * once.
	 */
	public void loseFocus() {
		if (focused) {
			focused = false;
			EventDispatcher.fire(FocusChangeEvent.Type.FOCUS_LOST, this);
		}
	}

	/**
	 * Does nothing when already focused. With an active cine, it starts the cine only when
	 * isNearLowMemory2 is true, and it skips the repaint either way.
	 */
	public void gainFocus() {
		// The flag is set before the section is told, so a nested call to gainFocus during
		// focusViewport stops at the guard.
		if (!focused) {
			focused = true;

			if (viewingSectionModel != null) {
				viewingSectionModel.focusViewport(index);
			}
			fireFocusGained();

			CineContext cmodel2 = getViewingSectionModel().getViewer().getViewerFunctions().getAnnotationPanel().getCineModel();
			if (cmodel2.isActive()) {
				if (isNearLowMemory2()) {
					cmodel2.startCine();
				}
				return;
			}

			// Repaints the view of the active SingleViewEditorHandler when that tool is active;
			// otherwise it repaints the main viewer's image, if the viewer exists.
			ViewerMouseTool activeTool = getViewingSectionModel().getViewer().getViewport().getActiveTool();

			if (activeTool instanceof SingleViewEditorHandler) {
				((SingleViewEditorHandler) activeTool).getImageView().repaint(0L);
			} else if (getViewingSectionModel().getViewer().getViewer() != null) {
				getViewingSectionModel().getViewer().getViewer().getImage().repaint(0L);
			}
		}
	}

	/**
	 * FOCUS_GAINED carries the image and fires only while one is shown; loseFocus fires FOCUS_LOST
	 * without an image.
	 */
	protected void fireFocusGained() {
		if (getDicomInformation() != null) {
			EventDispatcher.fire(FocusChangeEvent.Type.FOCUS_GAINED, this, getDicomInformation());
		}
	}

	/**
	 * Der Getter fuer die Klasse zur Verwaltung der Viewports
	 *
	 * @return ViewingSectionModel
	 */
	public ViewingSectionModel getViewingSectionModel() {
		return this.viewingSectionModel;
	}

	/**
	 * Synchronized like the other add and remove methods, so lazy creation of the shared list
	 * happens only once.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener p) {
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		listenerList.add(PropertyChangeListener.class, p);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener p) {
		if (listenerList != null) {
			listenerList.remove(PropertyChangeListener.class, p);
		}
	}

	public DicomImage getDicomInformation() {
		return dicomInformation;
	}

	/**
	 * True only for a non-null, queued, diagnostic image that reports ready. isPendingLoad is the
	 * same test with "not ready", so at most one of the two holds, and for null both are false.
	 */
	static boolean isLoaded(DicomImage image) {
		return image != null && image.queued && image.isDiagnostic() && image.isReady();
	}

	static boolean isPendingLoad(DicomImage image) {
		return image != null && image.queued && image.isDiagnostic() && !image.isReady();
	}

	/**
	 * Shows the progress message only when it is not already shown. The localized
	 * MESSAGE_LOADING_IMAGES string replaces the English default when the bundle provides it.
	 */
	void showLoadingIndicator() {
		if (!renderContext.isLoadingShown()) {
			String message = "Loading images...";
			String resourcedMessage = null;
			if (resourceBundle != null) {
				resourcedMessage = resourceBundle.getResourceString("MESSAGE_LOADING_IMAGES");
			}
			if (resourcedMessage != null) {
				message = resourcedMessage;
			}

			renderContext.showLoadingProgress(new TomosynthesisMessage(message));
		}
	}

	void hideLoadingIndicator() {
		if (renderContext.isLoadingShown()) {
			renderContext.showLoadingProgress(false);
		}
	}

	/**
	 * Acts only under the 64-bit product license. An image passing isLoaded shows the indicator,
	 * one passing isPendingLoad hides it, and any other image, null included, leaves it as it is.
	 */
	void updateLoadingIndicator(DicomImage image) {
		if (LicenseManager.getInstance().isBit64ProductAllowed()) {
			if (isLoaded(image)) {
				showLoadingIndicator();
			} else if (isPendingLoad(image)) {
				hideLoadingIndicator();
			}
		}
	}

	/**
	 * Changes only the text and never makes the indicator visible. Example: with the image loaded
	 * and the indicator shown, frame 3 of 10 gives "Loading images... (3 / 10)". Frame 11 of 10,
	 * or any negative value, is ignored.
	 */
	public void updateLoadingProgress(int currentFrame, int totalFrames) {
		if (shouldShowLoadingProgress(currentFrame, totalFrames)) {
			showLoadingProgress(currentFrame, totalFrames);
		}
	}

	private boolean shouldShowLoadingProgress(int currentFrame, int totalFrames) {
		return isLoaded(getDicomInformation()) && getRenderContext().isLoadingShown() && (totalFrames >= 0) && (currentFrame >= 0) && (currentFrame <= totalFrames);
	}

	private void showLoadingProgress(int currentFrame, int totalFrames) {
		String message = "Loading images...";
		String resourcedMessage = null;
		if (resourceBundle != null) {
			resourcedMessage = resourceBundle.getResourceString("MESSAGE_LOADING_IMAGES");
		}
		if (resourcedMessage != null) {
			message = resourcedMessage;
		}
		message += " (" + currentFrame + " / " + totalFrames + ")";
		getRenderContext().setLoadingText(message);
	}

	/**
	 * Runs only in a MemoryManager debug mode. The first mode clears and resets the image list;
	 * the second clears it and reloads dicomInformation. setDicomInformation2 calls this before
	 * replacing the field, so the image reloaded is the one shown before the switch.
	 */
	private void syncCineSeries() {
		if (MemoryManager.isDebugTnT()) {
			getViewingSectionModel().getViewer().getImageList().clear2();
			getViewingSectionModel().getViewer().getImageList().reset();
		} else if (MemoryManager.isDebugTnT2()) {
			getViewingSectionModel().getViewer().getImageList().clear2();
			getViewingSectionModel().getViewer().getImageList().loadImage(dicomInformation, true);
		}
	}

	/**
	 * Only real images that are ready and did not fail are inserted into the viewer's image list.
	 */
	private void loadInitialImage(DicomImage dicomInformation) {
		if (!dicomInformation.placeholder && dicomInformation.isReady() && !dicomInformation.isFailed()) {
			getViewingSectionModel().getViewer().getImageList().insertNewImage2(dicomInformation, false, true, false);
		}
	}

	/**
	 * A locked viewport ignores the call entirely, and null clears the viewport through clear3.
	 * The previous image is kept so setImageStateModel2 can report the transition. Slabs are
	 * computed after the new state is installed, with the mammography flag taken from the 64-bit
	 * license. Overlays are refreshed only for images that are not placeholders.
	 */
	public void setDicomInformation2(DicomImage dicomInformation2, ImageState imageStateModel2) {
		if (isLocked()) {
			logger.debug("setDicomInformation() ignored - viewport isLocked");
			return;
		}

		if (dicomInformation2 == null) {
			logger.debug("setDicomInformation() - clear() dicomInformation=null");
			clear3();
			return;
		}

		syncCineSeries();
		updateLoadingIndicator(dicomInformation2);
		loadInitialImage(dicomInformation2);

		DicomImage oldDicomInformation = dicomInformation;
		dicomInformation = dicomInformation2;
		setImageStateModel2(imageStateModel2, oldDicomInformation);
		boolean mammography = (LicenseManager.getInstance().isBit64ProductAllowed());

		TomosynthesisManager.computeSlabs(renderContext, dicomInformation, mammography);

		if (dicomInformation != null && dicomInformation.placeholder == false) {
			updateOverlays();
		}
	}

	/**
	 * Unlocks first because setImageStateModel2 ignores calls while locked; without this step,
	 * listeners would never hear of the clear. Afterwards the saved state, the scout locator and
	 * the pending navigation are dropped, the render context is reset, the viewport leaves the
	 * cutline manager, a curved MPR renderer is released and the renderer is rebuilt.
	 */
	public void clear3() {
		locked = false;
		// The cleared event runs only when something was shown, so clearing an empty viewport
		// fires no imageCleared event.
		if (dicomInformation != null || imageStateModel != null) {
			DicomImage oldDicomInformation = dicomInformation;
			dicomInformation = null;
			setImageStateModel2(null, oldDicomInformation);
		}
		imageLocator = null;

		// model values
		dicomInformation = null;
		imageStateModel = null;
		savedImageStateModel = null;

		navigationMode = -1;

		renderContext.reset();
		CutlineViewportManager.getInstance().removeSection(this, true);

		if (getCurvedMprView() != null) {
			getCurvedMprView().release();
		}

		updateRendererState();
	}

	/**
	 * A volume renderer disposes its volume and resets the section to default renderer settings
	 * before it is dropped. Viewport-source and curved MPR renderers are only dropped. Any
	 * renderer left null is replaced by a new ImageViewport bound to this model, so the field is
	 * never null afterwards.
	 */
	private void updateRendererState() {
		if (getVolumeRenderer() != null) {
			VolumeRenderer volumeRenderer = (VolumeRenderer) renderer;
			if (volumeRenderer.getModel() != null) {
				volumeRenderer.getModel().disposeVolume();
			}
			applyVolumeRenderingState(false);

			renderer = null;
		}

		if (getViewportSource() != null) {
			renderer = null;
		}

		if (getCurvedMprView() != null) {
			renderer = null;
		}

		if (renderer == null) {
			renderer = new ImageViewport(ViewportContext.create(this));
		}
	}

	/**
	 * Returns true when a viewport-source renderer is installed, or when an image and a state are
	 * both present and the image is not a placeholder. gainFocus, refreshImage and
	 * canNavigateSectors all use it as their "has something to show" test.
	 */
	public boolean isNearLowMemory2() {
		if (getViewportSource() != null) {
			return true;
		}
		if (dicomInformation != null && imageStateModel != null && !dicomInformation.placeholder) {
			return true;
		}
		return false;
	}

	/**
	 * Adds the image's mammography flag to isNearLowMemory2; isMammoTomo adds the diagnostic flag
	 * on top of that.
	 */
	public boolean hasDisplayedImage() {
		return isNearLowMemory2() && dicomInformation.isMammography();
	}

	public boolean isMammoTomo() {
		return hasDisplayedImage() && dicomInformation.isDiagnostic();
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Locking keeps the current state in savedImageStateModel, and the viewport goes on with a new
	 * ImageState built from it. Unlocking restores the saved state; when a workspace is active, it
	 * also applies the workspace zoom that ViewportUtil.zoomFor returns. The event code is 4 on
	 * lock and 5 on unlock. refreshViewports runs even when the flag did not change.
	 */
	public void setLocked(boolean locked) {
		if (this.locked != locked) {
			ImageState oldModel = imageStateModel;
			ImageViewerModel imageViewer = getViewingSectionModel().getImageViewer();
			if (locked) {
				savedImageStateModel = imageStateModel;
				imageStateModel = new ImageState(imageStateModel);
			} else {
				imageStateModel = savedImageStateModel;

				WorkspaceModel workspace = imageViewer.getWorkspace();
				if (workspace.isActive()) {
					Double factor = ViewportUtil.zoomFor(imageStateModel, workspace.getCurrentSeries());
					// A null or non-positive factor leaves the restored zoom untouched.
					double zoomFactor = factor != null ? factor.doubleValue() : 0.0;
					if (zoomFactor > 0) {
						imageStateModel.getDisplayArea().setZoomFactor(zoomFactor);
					}
				}
			}
			this.locked = locked;
			// Fired after this.locked is updated, so listeners that query isLocked see the new
			// value.
			fireImageLocked(new ImageViewportEvent(oldModel, dicomInformation, imageStateModel, dicomInformation, locked ? 4 : 5));
			if (!viewingSectionModel.isShowRegistrationIcon()) {
				getViewingSectionModel().getViewer().getViewerFunctions().refreshOverlays();
			}

		}

		viewingSectionModel.refreshViewports();
	}

	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	public void setAutoRefresh(boolean flag) {
		this.autoRefresh = flag;
	}

	public synchronized void addImageViewportImageListener(ImageViewportImageListener l) {
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		listenerList.add(ImageViewportImageListener.class, l);
	}

	public synchronized void removeImageViewportImageListener(ImageViewportImageListener l) {
		if (listenerList != null) {
			listenerList.remove(ImageViewportImageListener.class, l);
		}
	}

	/**
	 * getListenerList returns alternating class and listener entries. Walking from the end visits
	 * the most recently added listener first, and the class check skips the PropertyChangeListener
	 * entries that share the list. The other fire methods follow the same pattern.
	 */
	private void fireImageShown(ImageViewportEvent event) {
		if (listenerList == null) {
			return;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("fireImageViewportImageListenerShowImage(" + event + ")");
		}

		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ImageViewportImageListener.class) {
				((ImageViewportImageListener) listeners[i + 1]).imageShown(event);
			}
		}
	}

	private void fireImageLocked(ImageViewportEvent event) {
		if (listenerList == null) {
			return;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("fireImageViewportImageListenerLocked(" + event + ")");
		}

		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ImageViewportImageListener.class) {
				((ImageViewportImageListener) listeners[i + 1]).imageLocked(event);
			}
		}
	}

	private void fireImageCleared(ImageViewportEvent event) {
		if (listenerList == null) {
			return;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("fireImageViewportImageListenerClear(" + event + ")");
		}

		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ImageViewportImageListener.class) {
				((ImageViewportImageListener) listeners[i + 1]).imageCleared(event);
			}
		}
	}

	private void fireImageRebuilt(ImageViewportEvent event) {
		if (listenerList == null) {
			return;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("fireImageViewportImageListenerRebuildImage(" + event + ")");
		}

		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ImageViewportImageListener.class) {
				((ImageViewportImageListener) listeners[i + 1]).imageRebuilt(event);
			}
		}
	}

	private void firePropertyChange(PropertyChangeEvent e) {
		if (listenerList == null) {
			return;
		}
		if (logger.debugIsEnabled()) {
			logger.debug("firePropertyChangeEvent(" + e + ")");
		}

		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PropertyChangeListener.class) {
				((PropertyChangeListener) listeners[i + 1]).propertyChange(e);
			}
		}
	}

	/**
	 * Brings the grayscale renderer's photometric flag in line with the image's diagnostic flag
	 * before listeners rebuild. The rebuilt event, code 3, fires even when nothing is shown, with
	 * the same state and image as both old and new.
	 */
	public void refreshImage() {
		if (isNearLowMemory2()) {
			Renderer renderer = imageStateModel.getImageHelper().getRenderer();
			if (renderer instanceof GrayscaleRenderer) {
				((GrayscaleRenderer) renderer).setPhotometric(imageStateModel.getDicomImage().isDiagnostic());
			}
		}

		fireImageRebuilt(new ImageViewportEvent(imageStateModel, dicomInformation, imageStateModel, dicomInformation, 3));
	}

	public ImageState getImageStateModel() {
		return imageStateModel;
	}

	/**
	 * Ignored while locked. Otherwise it swaps the state, deactivates the image viewer, caches the
	 * image, disposes the replaced state, prepares the new one and fires a shown event (code 0) or
	 * a cleared event (code 1). notifyImageChange runs on both paths.
	 */
	protected void setImageStateModel2(ImageState imageStateModel2, DicomImage oldDicomInformation) {
		if (isLocked()) {
			logger.debug("setImageStateModel() ignored - model is locked");
			return;
		}

		MainAccessor viewer = getViewingSectionModel().getViewer();
		ImageState oldModel = imageStateModel;
		imageStateModel = imageStateModel2;

		getViewingSectionModel().getImageViewer().setActive(false, false, 2);

		MammoShutterModule mammoShutterModule = null;
		if (dicomInformation != null) {
			viewer.getImageList().setCache(dicomInformation);
			mammoShutterModule = dicomInformation.getMammoShutterModule();
		}

		if (logger.debugIsEnabled()) {
			logger.debug("setImageStateModel(\n" + "\timageStateModel=" + imageStateModel + "\n" + "\toldDicomInformation=" + oldDicomInformation);
		}
		// destroy old model
		if (oldModel != null && (imageStateModel == null || oldModel != imageStateModel)) {
			if (logger.debugIsEnabled()) {
				logger.debug("setImageStateModel\n" + "\tidestroy=" + oldModel.getImageHelper().getRenderer().hashCode());
			}
			if (oldModel.getImageData().isVolumeReady()) {
				Volume3dPixelData volume = (Volume3dPixelData) oldModel.getImageData().getVolume();
				MprView mprView = volume.getVolumeState().getMprView();
				if (mprView != null) {
					mprView.setDisposed(true);
				}
				volume.release();
			}
			oldModel.getImageHelper().invalidate();
		}

		if (imageStateModel != null) {
			// The display area is resized and reset only for a known, non-zero viewport size;
			// otherwise the state keeps its own display area.
			if (getViewingSectionModel().getViewportSize() != null && getViewingSectionModel().getViewportSize().width != 0 && getViewingSectionModel().getViewportSize().height != 0) {
				imageStateModel.getDisplayArea().setSize(getViewingSectionModel().getViewportSize());
				imageStateModel.getDisplayArea().reset();
			}
			WorkspaceModel workspace = getViewingSectionModel().getImageViewer().getWorkspace();
			// SubViewingSectionModel sections skip applying the workspace, and they also skip
			// seeding the workspace's current series further down.
			if (workspace.isActive() && (!(getViewingSectionModel() instanceof SubViewingSectionModel))) {
				ViewportUtil.applyWorkspace(workspace);
			}

			VisibleImageState imageHelper = imageStateModel.getImageHelper();

			// reset photometric as recycled renderers may have a previous value
			Renderer ren = imageHelper.getRenderer();
			if (ren instanceof GrayscaleRenderer) {
				// The helper is invalidated only when setPhotometric returns true.
				if (((GrayscaleRenderer) ren).setPhotometric(imageStateModel.getDicomImage().isDiagnostic())) {
					imageHelper.invalidate();

				}
			}

			AnnotationState as = workspace.getViewer().getViewerFunctions().getAnnotationPanel().getAnnotationState();
			// Applies only to shutters with coordinates. The annotation state can switch alignment
			// and outline on here, but never off.
			if (mammoShutterModule != null && mammoShutterModule.getXs() != null) {
				if (as.isAutoShutter()) {
					mammoShutterModule.setAlign(true);
				}
				if (as.isShowOutline()) {
					mammoShutterModule.setShowOutline(true);
				}
			}
			fireImageShown(new ImageViewportEvent(oldModel, oldDicomInformation, imageStateModel, dicomInformation, 0));

			if (workspace.isActive() && (!(getViewingSectionModel() instanceof SubViewingSectionModel)) && workspace.getCurrentSeries() == null) {
				workspace.setCurrentSeries(ViewportUtil.createInfo(imageStateModel));
			}
		} else {
			fireImageCleared(new ImageViewportEvent(oldModel, oldDicomInformation, imageStateModel, dicomInformation, 1));
		}

		notifyImageChange(oldDicomInformation, dicomInformation);
	}

	/**
	 * Silent during a cine loop. Traced cases: old null and new ready returns; old ready and new
	 * null returns; old still loading and new ready publishes (old, null); old ready and new
	 * loading publishes (old, new); old null and new null publishes (null, null).
	 */
	private void notifyImageChange(DicomImage oldImage, DicomImage newImage) {
		if (isCineLoopEnabled()) {
			return;
		}

		boolean hoverStarted = Objects.isNull(oldImage);
		boolean hoverStartedOnReadyImage = !hoverStarted && oldImage.isReady() && !oldImage.isFailed();
		boolean hoverShowReadyImage = Objects.isNull(newImage);
		boolean hoverShowsReadyImage = !hoverShowReadyImage && newImage.isReady() && !newImage.isFailed();

		boolean readyToReadyTransition = (hoverStarted && hoverShowsReadyImage) || (hoverStartedOnReadyImage && hoverShowsReadyImage) || (hoverStartedOnReadyImage && hoverShowReadyImage);
		boolean readyToLoadingTransition = (hoverStartedOnReadyImage == false) && hoverShowsReadyImage;

		if (readyToReadyTransition) {
			return;
		} else if (readyToLoadingTransition) {
			publishImageChanged(oldImage, null);
		} else {
			publishImageChanged(oldImage, newImage);
		}
	}

	/**
	 * publish change of image 2 components
	 */
	private void publishImageChanged(DicomImage oldImage, DicomImage currentImage) {
		if (getViewingSectionModel() instanceof SubViewingSectionModel) {
			return;
		}
		MessageBus.sendEvent(new ThumbnailHoverEvent(ThumbnailHoverEvent.HoverType.IMAGE_CHANGED, oldImage, currentImage));
	}

	public boolean isCineLoopEnabled() {
		return cineLoop;
	}

	/**
	 * False only when the source id equals "$FROMFILESYSTEM#"; a null source id counts as coming
	 * from the database. An image must be set, because getDicomInformation is dereferenced
	 * directly.
	 */
	public boolean isFromDatabase() {

		if (getDicomInformation().getSourceId() != null && getDicomInformation().getSourceId().equals("$FROMFILESYSTEM" + "#")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * No-op when the value is unchanged. Starting cine publishes the image as leaving, (current,
	 * null). Stopping cine refreshes the image and publishes it as arriving, (null, current). This
	 * pairs with notifyImageChange, which stays silent while cine runs.
	 */
	public void setCineLoop(boolean cineLoop) {
		if (cineLoop == this.cineLoop) {
			return;
		}
		this.cineLoop = cineLoop;
		firePropertyChange(new PropertyChangeEvent(this, "cineLoop", Boolean.valueOf(!cineLoop), Boolean.valueOf(cineLoop)));
		if (!cineLoop) {
			refreshImage();
			publishImageChanged(null, dicomInformation);
		} else {
			publishImageChanged(dicomInformation, null);
		}
	}

	/**
	 * The fixed TRUE and FALSE values carry no state; listeners act on the property name.
	 * fireCalibrationChanged works the same way.
	 */
	public void fireOrientationChanged() {
		firePropertyChange(new PropertyChangeEvent(this, "orientation", Boolean.TRUE, Boolean.FALSE));
	}

	public void fireCalibrationChanged() {
		firePropertyChange(new PropertyChangeEvent(this, "calibration", Boolean.TRUE, Boolean.FALSE));
	}

	/*
	 * refresh Overlay e.g. Calibration
	 */
	public void updateOverlays() {
		// Returns without touching settings when the cache has no overlay for this viewport. Both
		// the interactive and locked settings follow !sectorSampling. The warning label goes top
		// left or top right according to the mammography attributes; a state with fewer than two
		// dimensions resets the whole render context instead.
		PropertyStore overlay = OverlayStateCache.getInstance().getOverlay(this);
		if (overlay == null) {
			return;
		}
		RendererSettings settings = getViewingSectionModel().getRenderingCache();
		settings.setInteractive(!sectorSampling);
		settings.setLocked(!sectorSampling);

		if (showTomoSlabWarning && dicomInformation != null && dicomInformation.isDiagnostic() == true) {
			if (imageStateModel != null && imageStateModel.getDimension() >= 2) {
				EmptyLabel warning = new EmptyLabel();
				warning.text = "Not for Diagnostic Use";
				warning.visible = true;
				warning.transparent = true;
				if (dicomInformation.getMammoAttributes().isTopLeft()) {
					warning.position = "POSITION_TOP_LEFT";
				} else {
					warning.position = "POSITION_TOP_RIGHT";
				}
				renderContext.setHidden(warning);
			} else {
				renderContext.reset();
			}
		}

		// Two named curvilinear panes get fixed settings. Other CSI 2D renderers keep the values
		// set above.
		if (settings.isRendererOneOf(new RendererType[]{RendererType.CSI_2D_RENDERER})) { // Curvilinear special config
			if (settings.getRendererName().equalsIgnoreCase("/VesselEditorView/CurvilinearMPRPane")) {
				settings.setInteractive(false);
				settings.setGhosted(true);
				settings.setSmoothed(false);
				settings.setFiltered(true);
			} else if (settings.getRendererName().equalsIgnoreCase("/AnalysisView/CurvilinearMPRPane")) {
				settings.setInteractive(false);
				settings.setGhosted(false);
				settings.setSmoothed(false);
			}
		}

		// trigger refresh
		firePropertyChange(new PropertyChangeEvent(this, "overlayChanged", null, overlay));
	}

	public void fireHighlightingChanged(boolean b) {
		firePropertyChange(new PropertyChangeEvent(this, "highlighting", null, Boolean.valueOf(b)));
	}

	/**
	 * Chooses the full-screen viewer: the editor's view when the secondary viewer is active and
	 * the editor tool is in use, otherwise the main view. It then collects the focused viewports
	 * of other selected sections that show a different series but share the frame of reference and
	 * original series, leaving out dummy metadata. The result goes out as UPDATE_CUTLINES.
	 */
	public void updateCutlines(ImageCollection si) {
		ViewerMouseTool activeTool = getViewingSectionModel().getViewer().getViewport().getActiveTool();
		ImageViewerModel fullScrn = null;
		if (getViewingSectionModel().getImageViewer().isSecondaryActive() && activeTool instanceof SingleViewEditorHandler) {
			fullScrn = ((SingleViewEditorHandler) activeTool).getImageView().getImageViewer();
		} else {
			fullScrn = getViewingSectionModel().getViewer().getMainView().getImageViewer();
		}
		ViewerHelper.refresh(fullScrn);
		int sectionCount = fullScrn.getCount();

		// reference section and info
		ViewingSectionModel referenceSection = getViewingSectionModel();
		ImageCollection refImgCollection = referenceSection.getImageCollection();

		// Returns without firing when the reference section has no images, so listeners keep the
		// previous set.
		if (!refImgCollection.hasImages()) {
			return;
		}

		String referenceFrameOfRefUID = RegistrationUtilities.getFrameOfReferenceUid(refImgCollection);
		Series curSeries = MPRUtilities.getOriginalSeries(refImgCollection);

		// The TreeSet orders through compareTo, which looks only at section indices, so two
		// viewports whose sections report the same index count as one entry.
		SortedSet<ImageViewportModel> ss = Collections.synchronizedSortedSet(new TreeSet<ImageViewportModel>());
		// hasNeighbours is reset per section. A section with a split that shows the reference
		// series is not added. This happens only when si is null.
		boolean hasNeighbours = false;

		for (int i = 0; i < sectionCount; i++) {
			ViewingSectionModel section = fullScrn.getSection(i);
			if (section.equals(referenceSection)) {
				continue;
			}
			if (section.isFocusedViewportSelected() == false) {
				// Ignore viewports that are not selected.
				continue;
			}
			// skip sections showing the same series as the reference
			if (section.getImageCollection().isSameSeries(refImgCollection)) {
				continue;
			}

			Series originalSeries = MPRUtilities.getOriginalSeries(section.getImageCollection());
			String frameOfRef = RegistrationUtilities.getFrameOfReferenceUid(section.getImageCollection());
			// A section without a frame of reference UID is skipped.
			if (frameOfRef == null || !frameOfRef.equals(referenceFrameOfRefUID)) {
				continue;
			} else if (!originalSeries.isSameAs(curSeries)) {
				continue;
			} else if (refImgCollection.getMetadata().isDummy || section.getImageCollection().getMetadata().isDummy) {
				continue;
			}

			// check for split sections in 1 series

			ImageViewportModel neigh = section.getFocusedViewportModel();
			SortedSet<ImageViewportModel> neighbours = CutlineViewportManager.getInstance().getNeighbours(neigh);
			// A viewport with no split neighbours is added directly.
			if (neighbours == null || neighbours.isEmpty()) { //no splits
				ss.add(neigh);
				continue;
			}

			// splits
			hasNeighbours = false;
			for (ImageViewportModel split : neighbours) {
				if (split.getViewingSectionModel().getImageCollection().isSameSeries(refImgCollection) && si == null) {
					hasNeighbours = true;
					break;
				}
			}

			if (!hasNeighbours) {
				ss.add(neigh);
			}
		}

		firePropertyChange(new PropertyChangeEvent(this, "UPDATE_CUTLINES", null, ss));
	}

	public boolean getOverlaysEnabled() {
		return overlaysEnabled;
	}

	public void setOverlaysEnabled(boolean overlaysEnabled) {
		this.overlaysEnabled = overlaysEnabled;
	}

	public boolean getSectorSampling() {
		return sectorSampling;
	}

	public boolean getAtLastSector() {
		return atLastSector;
	}

	public boolean getAtFirstSector() {
		return atFirstSector;
	}

	/**
	 * @param active
	 * @param navigation
	 * @return whether the sector sampling state changed
	 */
	public boolean setSectorSampling(boolean active, int navigation) {
		if (active == sectorSampling) {
			return false;
		}
		sectorSampling = active;
		atLastSector = false;
		atFirstSector = false;

		firePropertyChange(new PropertyChangeEvent(this, "sectorSampling", !active, active));

		if (active && (imageStateModel != null)) {
			setNavigationMode(navigation);
		}

		return true;
	}

	public void setOuterToInner(boolean oel) {
		outerToInner = oel;
	}

	public void setZoomFactor(double zoomFactor) {
		this.zoomFactor = zoomFactor;
	}

	/**
	 * Values are only stored here; they take effect on the next sector navigation.
	 */
	public void setShutter(boolean flag, double maxWidth, double maxHeight, double shutterTop, double shutterBottom) {
		this.shutterEnabled = flag;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.shutterTop = shutterTop;
		this.shutterBottom = shutterBottom;
	}

	public void setNavigationMode(int navigation) {
		// first (2) and last (5) restart the sector position
		if (navigation == 2 || navigation == 5) {
			sectorPosition = null;
		}
		// Navigation is only recorded here. The grid is recomputed and the sector moved when
		// applyPendingNavigation runs.
		this.navigationMode = navigation;
		fireOrientationChanged();
	}

	/**
	 * Each recorded code runs once and is then cleared back to -1.
	 */
	public void applyPendingNavigation() {
		if (navigationMode != -1) {
			sectorSamplingNavigation2(navigationMode);
			navigationMode = -1;
		}
	}

	/**
	 * Builds the sector grid. It divides the viewport size by the zoom factor, takes the image or
	 * shutter bounds plus any scout locator, and counts sectors with ceilings. It keeps the layout
	 * with fewer sectors, spaces the positions evenly with the last one aligned to the image end,
	 * lets a traversal helper pick the next indices, then sets and broadcasts the display area. It
	 * returns early without a state or for a placeholder image.
	 */
	private synchronized void sectorSamplingNavigation2(int navigation) {
		if (imageStateModel == null || (dicomInformation != null && dicomInformation.placeholder == true)) {
			return;
		}

		// A new Point is needed because both helpers start from a copy of sectorPosition. Under
		// jx.mammo.debug, the earlier debug outlines of both layers are removed when navigation
		// starts afresh.
		if (sectorPosition == null) {
			sectorPosition = new Point();

			// next (4) starts at the first sector, previous (3) at the last one
			if (navigation == 4) {
				navigation = 2;
			} else if (navigation == 3) {
				navigation = 5;
			}

			if (Boolean.getBoolean("jx.mammo.debug")) {
				for (GraphicGroup group : imageStateModel.getGraphicObject().getGroupsByLabel("visibleAreaAnnotationLayer1")) {
					imageStateModel.getGraphicObject().removeGroup(group, true);
				}

				for (GraphicGroup group : imageStateModel.getGraphicObject().getGroupsByLabel("visibleAreaAnnotationLayer2")) {
					imageStateModel.getGraphicObject().removeGroup(group, true);
				}
			}
		}

		if (logger.debugIsEnabled()) {
			System.out.println(new Exception().getStackTrace()[1]);
			String[] sDirection = new String[6];
			sDirection[2] = "FIRSTIMG";
			sDirection[4] = "NEXTIMG";
			sDirection[3] = "PREVIMG";
			sDirection[5] = "LASTIMG";
			logger.debug("sectorSamplingNavigation() " + sDirection[navigation]);
			logger.debug(" outerToInner=" + outerToInner);
			logger.debug(" rowByRow=" + rowByRow);
			logger.debug(" shutterEnabled=" + shutterEnabled);
		}
		int x, y;
		boolean navigationDirectionLeftToRight = true;

		String orientationCode = this.getDicomInformation().orientationCode;

		// When the fourth character of the orientation code is P or A, the direction follows the
		// code as adjusted for rotation and flip, and P means right to left. Otherwise, viewports
		// outside the matrix's first column go right to left: with 2 columns, index 1 gives 1 % 2
		// = 1 and goes right to left, while index 2 goes left to right.
		if ((orientationCode != null) && ((orientationCode.charAt(3) == 'P') || (orientationCode.charAt(3) == 'A'))) {
			Orientation orientation = getImageStateModel().getOrientation();
			if (MammoViewUtil.determineOrientation(orientationCode, orientation.getRotation(), orientation.isFlipped()).charAt(3) == 'P') {
				navigationDirectionLeftToRight = false;
			}
		} else {
			MatrixDim modelDim = getViewingSectionModel().getMatrixSelectionModel().getMatrixDim();
			if (index % modelDim.getCols() != 0) {
				navigationDirectionLeftToRight = false;
			}
		}

		boolean mammoAlignActive = getViewingSectionModel().getViewer().getViewerFunctions().getAnnotationPanel().getAnnotationState().isAlign();

		boolean imageFlipped = OverlayPlacement.hasOverlayOnSide(getDicomInformation(), getImageStateModel().getOrientation(), false);
		Dimension imageBounds = new Dimension(imageStateModel.getImageData().getWidth(), imageStateModel.getImageData().getHeight());
		Dimension vpSize;
		// Example: an 800x600 viewport at zoom 2.0 becomes 400x300 image pixels per sector.
		vpSize = new Dimension(getViewingSectionModel().getViewportSize());
		vpSize.height = (int) (vpSize.height / zoomFactor);
		vpSize.width = (int) (vpSize.width / zoomFactor);
		Dimension imgLocatorSize = new Dimension(0, 0);
		// The locator counts only when a scout exists and the rendering cache is pinned; its width
		// and height are taken from the scout's viewRect after computeViewSize runs.
		if (imageLocator != null && getViewingSectionModel().getRenderingCache().isPinned()) {
			imgLocatorSize = imageLocator.computeViewSize(imageStateModel, vpSize);
			imgLocatorSize.height = imageLocator.viewRect.height;
			imgLocatorSize.width = imageLocator.viewRect.width;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("Enable Mammography Attributes: " + getDicomInformation().isMammography());
			logger.debug("MammoAttributes: " + getDicomInformation().getMammoAttributes());
			logger.debug("Image Bounds: " + imageBounds.width + "x" + imageBounds.height);
			logger.debug("Left To Right: " + navigationDirectionLeftToRight);
			logger.debug("Image is mirrored: " + imageFlipped);
			logger.debug("mammoAlignActive: " + mammoAlignActive);
			logger.debug("ZoomFactor: " + zoomFactor);
			logger.debug("Image Alignment: " + (imageStateModel.getDisplayArea().getAlignment() == 1 ? "left" : "right"));
			logger.debug("ViewPortSize: " + vpSize.width + "x" + vpSize.height);
			logger.debug("imgLocatorSize: " + imgLocatorSize.width + "x" + imgLocatorSize.height);
			logger.debug("maxWidth/maxHeight: " + maxWidth + "/" + maxHeight);
		}
		Rectangle2D.Double shutterBounds = new Rectangle2D.Double();

		MammoShutterModule mammoShutterModule = imageStateModel.getPresentationState().getShutterModule();

		// Shutter bounds come from the shutter points. A shutter narrower than maxWidth is widened
		// to it: to the right for alignment 1, to the left for alignment 2, evenly otherwise.
		// Example: width 300, maxWidth 400, alignment 2 moves x left by 100 and sets the width to
		// 400. If the shutter points are null, the bounds stay all zero.
		if (shutterEnabled && mammoShutterModule.getShutterPoints() != null) {
			shutterBounds = imageStateModel.getImageData().getBoundsOf(mammoShutterModule.getShutterPoints());

			if (logger.debugIsEnabled()) {
				logger.debug("Actual Shutter Rect: " + shutterBounds.width + "x" + shutterBounds.height);
			}

			if (shutterBounds.width < maxWidth) {
				double delta = maxWidth - shutterBounds.width;
				if (imageStateModel.getDisplayArea().getAlignment() == 1) {
					shutterBounds.width = maxWidth;
				} else if (imageStateModel.getDisplayArea().getAlignment() == 2) {
					shutterBounds.x -= delta;
					shutterBounds.width = maxWidth;
				} else {
					shutterBounds.x -= delta / 2;
					shutterBounds.width = maxWidth;
				}
			}

			// With alignment active, the vertical extent comes from the display-area center plus
			// shutterTop and spans shutterBottom - shutterTop. Without it, a short shutter grows
			// to maxHeight, spread evenly above and below.
			if (mammoAlignActive) {
				shutterBounds.y = getImageStateModel().getDisplayArea().getCenter().y + shutterTop;
				shutterBounds.height = shutterBottom - shutterTop;
			} else {
				if (shutterBounds.height < maxHeight) {
					double delta = maxHeight - shutterBounds.height;
					shutterBounds.y -= delta / 2;
					shutterBounds.height = maxHeight;
				}

				if (logger.debugIsEnabled()) {
					logger.debug("Corrected Shutter Rect=" + shutterBounds.width + "x" + shutterBounds.height);
				}
			}
		} else {
			if (logger.debugIsEnabled()) {
				logger.debug("Shutter enabled=" + shutterEnabled);
			}
		}

		// Each divisor keeps back 10% of the viewport as overlap between neighbouring sectors; a
		// width of 1000 gives 100.
		int marginCompensationX = (int) (0.1 * vpSize.width);
		int marginCompensationY = (int) (0.1 * vpSize.height);
		int imageWidth;
		int imageHeight;
		int shutterWidth;
		int shutterHeight;

		// Two candidate layouts: the first charges the locator against width, adding it to the
		// image width and removing it from the column divisor; the second charges it against
		// height in the same way.
		if (shutterEnabled) {
			imageWidth = (int) (shutterBounds.width + imgLocatorSize.width);
			imageHeight = (int) shutterBounds.height;
			shutterWidth = (int) shutterBounds.width;
			shutterHeight = (int) (shutterBounds.height + imgLocatorSize.height);
		} else {
			imageWidth = imageBounds.width + imgLocatorSize.width;
			imageHeight = imageBounds.height;
			shutterWidth = imageBounds.width;
			shutterHeight = imageBounds.height + imgLocatorSize.height;

		}

		int divX1;
		int divY1;
		int divX2;
		int divY2;
		divX1 = (vpSize.width - imgLocatorSize.width - marginCompensationX);
		divY1 = (vpSize.height - marginCompensationY);
		divX2 = (vpSize.width - marginCompensationX);
		divY2 = (vpSize.height - imgLocatorSize.height - marginCompensationY);
		// Example without shutter or locator: image 3000x4000 and vpSize 1000x800 give margins 100
		// and 80 and divisors 900 and 720. Then cols = ceil(3000/900) = 4 and rows =
		// ceil(4000/720) = 6, so both layouts need 24 sectors.
		int numColsRowCorrection = (int) Math.ceil((double) imageWidth / divX1);
		int numRowsRowCorrection = (int) Math.ceil((double) imageHeight / divY1);
		int numColsColCorrection = (int) Math.ceil((double) shutterWidth / divX2);
		int numRowsColCorrection = (int) Math.ceil((double) shutterHeight / divY2);

		if (logger.debugIsEnabled()) {
			logger.debug("numColsRowCorrection = " + numColsRowCorrection);
			logger.debug("numRowsRowCorrection = " + numRowsRowCorrection);
			logger.debug("numColsColCorrection = " + numColsColCorrection);
			logger.debug("numRowsColCorrection = " + numRowsColCorrection);
		}

		int numCols;
		int numRows;
		int imgWidth;
		int imgHeight;
		int locatorXOffset;
		// The second layout is used only when the first needs strictly more sectors. A tie keeps
		// the first layout and its locator x offset.
		if ((numColsRowCorrection * numRowsRowCorrection) > (numColsColCorrection * numRowsColCorrection)) {
			numCols = numColsColCorrection;
			numRows = numRowsColCorrection;
			imgWidth = shutterWidth;
			imgHeight = shutterHeight;
			locatorXOffset = 0;
		} else {
			numCols = numColsRowCorrection;
			numRows = numRowsRowCorrection;
			imgWidth = imageWidth;
			imgHeight = imageHeight;
			locatorXOffset = imgLocatorSize.width;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("Using ImageBounds=" + imgWidth + "x" + imgHeight);
			logger.debug("numCols = " + numCols);
			logger.debug("numRows = " + numRows);
		}

		// A shutter smaller than the viewport in both directions needs only a single sector.
		if (shutterEnabled && (shutterBounds.height < vpSize.height) && (shutterBounds.width < vpSize.width)) {
			numCols = 1;
			numRows = 1;
			logger.debug("Shutterbounds < als Viewportbounds. Keine Quadranten n\u00f6tig.");
		}

		if ((imgWidth <= vpSize.width) && (numCols > 1)) { // correct numCols for one column
			if (logger.debugIsEnabled()) {
				logger.debug("imageWidth < vpsize.width ### " + imgWidth + "<" + vpSize.width + "  numCols korrigiert.");
			}
			numCols = 1;
		}

		if ((imgHeight <= vpSize.height) && (numRows > 1)) { // correct numRows for one row
			if (logger.debugIsEnabled()) {
				logger.debug("imageHeight < vpsize.height ### " + imgHeight + "<" + vpSize.height + "  numRows korrigiert.");
			}
			numRows = 1;
		}

		// Quadranten Größe berechnen
		int stepsX = ((numCols == 1) ? 0 : (imgWidth - vpSize.width) / (numCols - 1));
		int stepsY = ((numRows == 1) ? 0 : (imgHeight - vpSize.height) / (numRows - 1));
		if (logger.debugIsEnabled()) {
			logger.debug("numCols=" + numCols + " numRows=" + numRows + " stepsX=" + stepsX + " stepsY=" + stepsY);
		}

		// Each position is offset + i * step, except the last, which is pinned so the sector ends
		// at the image edge. Example with offset 1: x gives 1, 667, 1333, 2001; y gives 1, 641,
		// 1281, 1921, 2561, 3201.
		int[] xPositions = new int[numCols];
		int[] yPositions = new int[numRows];

		int x_offset;
		int y_offset;

		if (shutterEnabled) {
			x_offset = ((int) shutterBounds.x) - locatorXOffset;
			y_offset = (int) shutterBounds.y;
		} else {
			x_offset = 1 - locatorXOffset;
			y_offset = 1;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("x_offset=" + x_offset + " y_offset=" + y_offset);
		}

		// Flipped images ignore x_offset and the locator offset, and start at 1.
		if (imageFlipped) {
			for (x = 0; x < numCols - 1; x++) { // iterate over possible sectors starting from left
				xPositions[x] = 1 + x * stepsX;
			}
			xPositions[numCols - 1] = 1 + imgWidth - vpSize.width;
		} else {
			for (x = 0; x < numCols - 1; x++) { // iterate over possible sectors starting from left
				xPositions[x] = x_offset + x * stepsX;
			}
			xPositions[numCols - 1] = x_offset + imgWidth - vpSize.width;
		}

		for (y = 0; y < numRows - 1; y++) { // iterate over possible sectors starting from top
			yPositions[y] = y_offset + y * stepsY;
		}
		yPositions[numRows - 1] = y_offset + imgHeight - vpSize.height;

		// Reversing turns 1, 667, 1333, 2001 into 2001, 1333, 667, 1, so index 0 then starts at
		// the far end.
		if (outerToInner == false) {
			int[] inverted = new int[xPositions.length];
			int mycount = 0;
			for (int i = xPositions.length - 1; i >= 0; --i) {
				inverted[mycount] = xPositions[i];
				++mycount;
			}
			xPositions = inverted;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("X-Positions:" + StringTool.arrayToString(xPositions, ','));
			logger.debug("Y-Positions:" + StringTool.arrayToString(yPositions, ','));
		}

		Point newSectorPosition;

		atFirstSector = false;
		atLastSector = false;

		// A 1x1 grid is marked as the last sector before traversal; the helpers may set the flags
		// again.
		if ((xPositions.length == 1) && (yPositions.length == 1)) {
			atLastSector = true;
		}

		if (rowByRow) {
			newSectorPosition = nextPositionColumnByColumn(navigationDirectionLeftToRight, navigation, xPositions, yPositions);
		} else {
			newSectorPosition = nextPositionRowByRow(navigationDirectionLeftToRight, navigation, xPositions, yPositions);
		}

		sectorPosition.x = newSectorPosition.x;
		sectorPosition.y = newSectorPosition.y;
		if (logger.debugIsEnabled()) {
			logger.debug("New Sector Position:" + newSectorPosition.x + "," + newSectorPosition.y);
		}

		// The corners are inclusive: a 1000-wide sector starting at 667 ends at 1666.
		Point2D.Double tlhc = new Point2D.Double(xPositions[sectorPosition.x], yPositions[sectorPosition.y]);
		Point2D.Double brhc = new Point2D.Double(tlhc.x + vpSize.width - 1, tlhc.y + vpSize.height - 1);

		if (imageStateModel.getDisplayArea().getAlignment() == 2) {
			// align right
			if (imageBounds.width < brhc.x && numCols == 0) {
				if (logger.debugIsEnabled()) {
					logger.debug("Corrected the alignment because imageBounds.width < brhc.x ### " + imageBounds.width + "<" + brhc.x);
				}
				brhc.x = imageBounds.width;
				tlhc.x = brhc.x - vpSize.width;
			}

			if ((imageBounds.height + imgLocatorSize.height) < brhc.y && numRows == 0) {
				if (logger.debugIsEnabled()) {
					logger.debug("Corrected the alignment because imageBounds.height < brhc.y ### " + imageBounds.height + "<" + brhc.y);
				}
				brhc.y = imageBounds.height;
				tlhc.y = brhc.y - vpSize.height / 2;
			}
		} else if (imageStateModel.getDisplayArea().getAlignment() == 1) {
			// With alignment 1, a negative left edge is clamped to 0 and the right edge set to
			// vpSize.width.
			if (tlhc.x < 0) {
				tlhc.x = 0D;
				brhc.x = vpSize.width;
			}
		}

		if (logger.debugIsEnabled()) {
			logger.debug("setDisplay(" + tlhc.x + "," + tlhc.y + ")" + ",(" + brhc.x + "," + brhc.y + ");");
		}

		if (imageStateModel.getDisplayArea() != null) {
			// After setting the display area, it broadcasts SECTOR_SAMPLING_PERFORMED with the
			// display area, the series UID and the current hanging-protocol slice as XML. Literal
			// backslash-n pairs are removed from that XML.
			imageStateModel.getDisplayArea().setDisplay(tlhc, brhc, false);

			// get seriesInstanceUID, for which displayArea will be set
			String seriesUid = this.getDicomInformation().getSeriesUid();
			DisplayAreaState da = imageStateModel.getDisplayArea();
			String hangingProtocol = RootElement.getXMLString(HangingProtocolXml.protocolToXml(getViewingSectionModel().getViewer().getHangingProtocol().getCurrentImageSlice()), true).replaceAll("\\\\n", "");
			DisplayAreaToSend DA = new DisplayAreaToSend(da, seriesUid, hangingProtocol);
			ViewerEvent v = new ViewerEvent(ViewerEvent.Type.SECTOR_SAMPLING_PERFORMED);
			v.setObjectToSend(DA);
			MessageBus.sendEvent(v);
		}
		logger.debug("--------------------------------------------------");

		// debug overlay of the visible area
		if (Boolean.getBoolean("jx.mammo.debug")) {
			PolylineAnnotation primitive = new PolylineAnnotation();

			primitive.setFilled(true);
			primitive.setClosed(true);
			primitive.setSelected(true);
			double[] coord = new double[14];

			if (OverlayPlacement.hasOverlayOnSide(dicomInformation, imageStateModel.getImageHelper(), false)) {
				coord[0] = tlhc.x;
				coord[1] = tlhc.y;
				coord[2] = brhc.x;
				coord[3] = tlhc.y;
				coord[4] = brhc.x;
				coord[5] = brhc.y - imgLocatorSize.height - 1;

				coord[6] = brhc.x - imgLocatorSize.width - 1;
				coord[7] = brhc.y - imgLocatorSize.height - 1;
				coord[8] = brhc.x - imgLocatorSize.width - 1;
				coord[9] = brhc.y;

				coord[10] = tlhc.x;
				coord[11] = brhc.y;
				coord[12] = tlhc.x;
				coord[13] = tlhc.y;
			} else {
				coord[0] = tlhc.x;
				coord[1] = tlhc.y;

				coord[2] = brhc.x;
				coord[3] = tlhc.y;
				coord[4] = brhc.x;
				coord[5] = brhc.y;

				coord[6] = tlhc.x + imgLocatorSize.width;
				coord[7] = brhc.y;
				coord[8] = tlhc.x + imgLocatorSize.width;
				coord[9] = brhc.y - imgLocatorSize.height - 1;

				coord[10] = tlhc.x;
				coord[11] = brhc.y - imgLocatorSize.height - 1;
				coord[12] = tlhc.x;
				coord[13] = tlhc.y;
			}
			primitive.setXs(coord);

			if (Boolean.getBoolean("jx.mammo.debug.refreshVisibleAreaAnnotation")) {
				for (GraphicGroup group : imageStateModel.getGraphicObject().getGroupsByLabel("visibleAreaAnnotationLayer2")) {
					imageStateModel.getGraphicObject().removeGroup(group, true);
				}
			}

			imageStateModel.getGraphicObject().addPrimitive(primitive, Color.YELLOW, 0, "visibleAreaAnnotationLayer2").setSelected(true);
		}
	}

	/**
	 * Returns the next sector position, moving along the y positions first.
	 */
	protected Point nextPositionRowByRow(boolean navigationDirectionLeftToRight, int navigation, int[] xPositions, int[] yPositions) {
		Point newSectorPosition = new Point(sectorPosition);
		if (navigationDirectionLeftToRight) {
			if (navigation == 2) {
				atFirstSector = true;
				return new Point(0, 0);
			} else if (navigation == 4) {
				if ((newSectorPosition.y + 1) < yPositions.length) {
					newSectorPosition.y++;
				} else {
					if ((newSectorPosition.x + 1) < xPositions.length) {
						newSectorPosition.y = 0;
						newSectorPosition.x++;
					} else {
						atLastSector = true; // at end of last box
						return newSectorPosition;
					}
				}
				if (((newSectorPosition.x + 1) == xPositions.length) && ((newSectorPosition.y + 1) == yPositions.length)) {
					atLastSector = true;
				}
			} else if (navigation == 3) {
				if (newSectorPosition.y > 0) {
					newSectorPosition.y--;
				} else {
					if (newSectorPosition.x > 0) {
						newSectorPosition.y = yPositions.length - 1;
						newSectorPosition.x--;
					} else {
						atFirstSector = true; // at start of first box
						return newSectorPosition;
					}
				}
				if ((newSectorPosition.x == 0) && (newSectorPosition.y == 0)) {
					atFirstSector = true;
				}
			} else if (navigation == 5) {
				atLastSector = true;
				return new Point(xPositions.length - 1, yPositions.length - 1);
			}
		} else {
			if (navigation == 2) {
				newSectorPosition = new Point(xPositions.length - 1, 0);
				atFirstSector = true;
			} else if (navigation == 4) {
				if ((newSectorPosition.y + 1) < yPositions.length) {
					newSectorPosition.y++;
				} else {
					if (newSectorPosition.x > 0) {
						newSectorPosition.y = 0;
						newSectorPosition.x--;
					} else {
						atLastSector = true; // at end of last box
						return newSectorPosition;
					}
				}
				if ((newSectorPosition.x == 0) && ((newSectorPosition.y + 1) == yPositions.length)) {
					atLastSector = true;
				}
			} else if (navigation == 3) {
				if (newSectorPosition.y > 0) {
					newSectorPosition.y--;
				} else {
					if ((newSectorPosition.x + 1) < xPositions.length) {
						newSectorPosition.y = yPositions.length - 1;
						newSectorPosition.x++;
					} else {
						atFirstSector = true; // at start of first box
						return newSectorPosition;
					}
				}
				if (((newSectorPosition.x + 1) == xPositions.length) && (newSectorPosition.y == 0)) {
					atFirstSector = true;
				}
			} else if (navigation == 5) {
				atLastSector = true;
				return new Point(0, yPositions.length - 1);
			}
		}
		return newSectorPosition;
	}

	/**
	 * Returns the next sector position, moving along the x positions first.
	 */
	protected Point nextPositionColumnByColumn(boolean navigationDirectionLeftToRight, int navigation, int[] xPositions, int[] yPositions) {
		Point newSectorPosition = new Point(sectorPosition);
		if (navigationDirectionLeftToRight) {
			if (navigation == 2) {
				newSectorPosition = new Point(0, 0);
				atFirstSector = true;
			} else if (navigation == 4) {
				if ((sectorPosition.x + 1) < xPositions.length) {
					newSectorPosition.x = sectorPosition.x + 1;
				} else { // next row
					if ((sectorPosition.y + 1) < yPositions.length) {
						newSectorPosition.x = 0;
						newSectorPosition.y = sectorPosition.y + 1;
					} else {
						atLastSector = true; // at end of last box
						return newSectorPosition;
					}
				}
				if (((newSectorPosition.x + 1) == xPositions.length) && ((newSectorPosition.y + 1) == yPositions.length)) {
					atLastSector = true;
				}
			} else if (navigation == 3) {
				if (sectorPosition.x > 0) { // move left
					newSectorPosition.x = sectorPosition.x - 1;
				} else {
					if (sectorPosition.y > 0) {
						newSectorPosition.x = xPositions.length - 1;
						newSectorPosition.y = sectorPosition.y - 1;
					} else {
						atFirstSector = true; // at start of first box
						return newSectorPosition;
					}
				}
				if ((newSectorPosition.x == 0) && (newSectorPosition.y == 0)) {
					atFirstSector = true;
				}
			} else if (navigation == 5) {
				newSectorPosition = new Point(xPositions.length - 1, yPositions.length - 1);
				atLastSector = true;
			}
		} else {
			if (navigation == 2) {
				newSectorPosition = new Point(xPositions.length - 1, 0);
				atFirstSector = true;
			} else if (navigation == 3) {
				if ((sectorPosition.x + 1) < xPositions.length) {
					newSectorPosition.x = sectorPosition.x + 1;
				} else {
					if (sectorPosition.y > 0) {
						newSectorPosition.x = 0;
						newSectorPosition.y = sectorPosition.y - 1;
					} else {
						atFirstSector = true;
						return newSectorPosition;
					}
				}
				if (((newSectorPosition.x + 1) == xPositions.length) && (newSectorPosition.y == 0)) {
					atFirstSector = true;
				}
			} else if (navigation == 4) {
				if (sectorPosition.x > 0) { // move left
					newSectorPosition.x = sectorPosition.x - 1;
				} else {
					if ((sectorPosition.y + 1) < yPositions.length) {
						newSectorPosition.x = xPositions.length - 1;
						newSectorPosition.y = sectorPosition.y + 1;
					} else {
						atLastSector = true;
						return newSectorPosition;
					}
				}
				if ((newSectorPosition.x == 0) && ((newSectorPosition.y + 1) == yPositions.length)) {
					atLastSector = true;
				}
			} else if (navigation == 5) {
				newSectorPosition = new Point(0, yPositions.length - 1);
				atLastSector = true;
			}
		}
		return newSectorPosition;
	}

	/**
	 * Built on first use from the current image and a new ImageState based on the current state,
	 * and sized to the viewport. It is kept until clear3 or setImageLocator replaces it.
	 */
	public ScoutView getImageLocator() {
		if (imageLocator == null) {
			imageLocator = new ScoutView(getDicomInformation(), (new ImageState(imageStateModel)).getDicomImage());
			imageLocator.setScout(imageStateModel, getViewingSectionModel().getViewportSize());
		}
		return imageLocator;
	}

	public void setImageLocator(ScoutView iv) {
		imageLocator = iv;
	}

	public void setOuterToInnerFlag(boolean outerToInner2) {
		this.outerToInner = outerToInner2;
	}

	public void setRowByRow(boolean isRowByRow) {
		this.rowByRow = isRowByRow;
	}

	/*
	 * Friendly name of the viewport
	 *
	 * @return name
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * True when the image has a shutter module that is filled or closed; false without an image or
	 * module.
	 */
	public boolean hasAlignmentData() {
		DicomImage dicomImage = getDicomInformation();
		if ((dicomImage != null) && (dicomImage.getMammoShutterModule() != null)) {
			MammoShutterModule shutterModule = dicomImage.getMammoShutterModule();
			return shutterModule.isFilled() || shutterModule.isClosed();
		}
		return false;
	}

	public void setRendererType(RendererType type) {
		viewingSectionModel.getRenderingCache().setRenderer(type);
	}

	public RendererType getRenderingMode() {
		return viewingSectionModel.getRenderingCache().getRenderer();
	}

	/**
	 * Null is ignored, so the render context is never null.
	 */
	public void setRenderContext(ViewportInformationModel newRenderContext) {
		if (newRenderContext != null) {
			this.renderContext = newRenderContext;
		}
	}

	public ViewportInformationModel getRenderContext() {
		return renderContext;
	}

	// Volume Renderer
	public VolumeRenderer getVolumeRenderer() {
		VolumeRenderer result = null;
		if (renderer != null && renderer instanceof VolumeRenderer) {
			result = (VolumeRenderer) renderer;
		}
		return result;
	}

	/**
	 * Installs the renderer, then switches the section to VTK settings, or back to default
	 * settings when it is null.
	 */
	public void setVolumeRenderer(VolumeRenderer volumeRenderer) {
		setRenderer(volumeRenderer);
		applyVolumeRenderingState(volumeRenderer != null);
	}

	private void applyVolumeRenderingState(boolean isVolume) {
		if (isVolume == false) {
			viewingSectionModel.setRendererSettings(new DefaultRendererSettings());
		} else {
			viewingSectionModel.setRendererSettings(new VtkRendererSettings());
		}
	}

	public void setCurvedMpr(CurvedMprView cView) {
		setRenderer(cView);
	}

	public CurvedMprView getCurvedMprView() {
		CurvedMprView result = null;
		if (renderer != null && renderer instanceof CurvedMprView) {
			result = (CurvedMprView) renderer;
		}
		return result;
	}

	/**
	 * Removing a rendering view resets the settings and clears the whole viewport through clear3.
	 * Installing one casts the renderer to ViewportSource and replaces the settings only when its
	 * type differs from the current rendering mode.
	 */
	private void updateRendererStateFor(boolean isCurvilinear) {
		if (isCurvilinear == false) {
			viewingSectionModel.setRendererSettings(new DefaultRendererSettings());
			clear3();
		} else {
			ViewportSource view = (ViewportSource) renderer;

			if (view.getRendererType() != getRenderingMode()) {
				viewingSectionModel.setRendererSettings(new CurvilinearRendererSettings(view.getRendererType(), view.getStudyUid()));
			}
		}
	}

	public void setRenderingView(RenderingView rview) {
		setRenderer((ImageRenderer) rview);
		updateRendererStateFor(rview != null);
	}

	public ViewportSource getViewportSource() {
		ViewportSource result = null;
		if (renderer != null && renderer instanceof ViewportSource) {
			result = (ViewportSource) renderer;
		}
		return result;
	}

	public ImageStatePainter getStatePainter() {
		ImageStatePainter result = null;
		if (renderer != null && renderer instanceof ImageStatePainter) {
			result = (ImageStatePainter) renderer;
		}
		return result;
	}

	/**
	 * assign an renderer dynamically
	 */
	public void assignRenderer(ImageRenderer imager) {
		this.setRenderer(imager);
	}

	/**
	 * Check if volume view or slice view (2D)
	 */
	public boolean isSliceOrVolumeRendering() {
		// True when the rendering cache names either the CSI 2D or the CSI 3D renderer.
		RendererSettings settings = getViewingSectionModel().getRenderingCache();
		return settings.isRendererOneOf(RendererType.CSI_2D_RENDERER, RendererType.CSI_3D_RENDERER);
	}

	@Override
	public String toString() {
		return "ImageViewportModel [viewingSectionModel=" + viewingSectionModel + "]";
	}

	public void setViewportController(ImageViewportOverlays vController) {
		viewportController = vController;
	}

	public ImageViewportOverlays getViewportController() {
		return viewportController;
	}

	/**
	 * Recomputed on every call, so a value passed to setMammographyEnabled lasts only until the
	 * next get.
	 */
	public boolean getMammographyEnabled() {
		updateMammographyState();
		return mammographyEnabled;
	}

	public void setMammographyEnabled(boolean enabled) {
		this.mammographyEnabled = enabled;
	}

	/**
	 * Check if enable interface for mammography should be allowed.
	 */
	private void updateMammographyState() {
		ImageViewportModel activeViewport = getViewingSectionModel().getFocusedViewportModel();
		ViewportContext renderContext = getViewingSectionModel().getViewer().getViewportContext();

		if (activeViewport != null && activeViewport.getDicomInformation() != null && activeViewport.getDicomInformation().getImageStateModel().getDicomInformation().isTomosynthesis()) {
			if (renderContext != null && renderContext.hasImage() && renderContext.getImage().pinned) {
				Series renderSeries = RendererUtil.selectRenderableSeries(renderContext.getImage());
				Series renderedSeries = MPRUtilities.getOriginalSeries(activeViewport.getDicomInformation());

				if (renderedSeries.isSameAs(renderSeries) == false) {
					setMammographyEnabled(true);
				} else {
					setMammographyEnabled(false);
				}
				return;
			}

			// Neighborhood Viewports
			SortedSet<ImageViewportModel> targetViewports = CutlineViewportManager.getInstance().getNeighbours(this);

			if (targetViewports == null || targetViewports.size() == 0) {
				setMammographyEnabled(false);
			} else {
				for (ImageViewportModel target : targetViewports) {
					if (target.getFocused()) {
						if (target.getDicomInformation() != null && target.getDicomInformation().getImageStateModel().getDicomInformation().isTomosynthesis()) {
							setMammographyEnabled(true);
							break;
						} else {
							setMammographyEnabled(false);
							break;
						}

					} else if (getFocused()) {
						setMammographyEnabled(true);
						break;
					}
				}
			}
		} else {
			setMammographyEnabled(false);
		}
	}

	public boolean getPinned() {
		return pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	/**
	 * Requires something to show, a non-empty image collection, an image that is not flagged
	 * unsupported, and a mode other than VTK 3D. getSectorCount returns the collection's image
	 * count.
	 */
	public boolean canNavigateSectors() {
		boolean hasImage = isNearLowMemory2();
		boolean hasSectors = hasImage && getSectorCount() > 0;
		boolean is3dRender = getRenderingMode() == RendererType.VTK_3D_RENDERER;
		return hasSectors && !isHidden() && !is3dRender;
	}

	/**
	 * Also requires an image that is not tomosynthesis, as tested by isCompressed.
	 */
	public boolean canSampleSectors() {
		return canNavigateSectors() && !isCompressed();
	}

	public boolean canSampleSectorsStrictly() {
		return canNavigateSectors() && canSampleSectors();
	}

	/**
	 * Sets the label as status text and switches the loading-progress display on to show it.
	 */
	public void showNotForInterventions() {
		YellowLabel notForInterventionsLabel = new YellowLabel(resourceBundle.getResourceString("MSG_NOTFORINTERVENTIONS"));
		renderContext.setStatusText(notForInterventionsLabel);
		renderContext.showLoadingProgress(true);
	}

	@Override
	public int compareTo(Object mySelf) {
		int result = -2;
		int me = getViewingSectionModel().getViewingSectionIndex();
		int other = ((ImageViewportModel) mySelf).getViewingSectionModel().getViewingSectionIndex();
		if (me == other) {
			result = 0;
		}
		if (me < other) {
			result = -1;
		}

		if (me > other) {
			result = 1;
		}
		return result;
	}

	/**
	 * Follows the image to its state and back to the image information to read the tomosynthesis
	 * flag; an image must be set.
	 */
	protected boolean isCompressed() {
		return getDicomInformation().getImageStateModel().getDicomInformation().isTomosynthesis();
	}

	protected boolean isHidden() {
		return getDicomInformation().unsupported;
	}

	protected int getSectorCount() {
		return getViewingSectionModel().getImageCollection().size();
	}

	@Override
	public ImageRenderer getRenderer() {
		return renderer;
	}

	@Override
	public void setRenderer(ImageRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * Fires viewportSelected only when the value actually changes.
	 */
	public void setViewportSelected(boolean viewportSelected2) {
		if (viewportSelected2 != this.viewportSelected) {
			this.viewportSelected = viewportSelected2;
			firePropertyChange(new PropertyChangeEvent(this, "viewportSelected", !viewportSelected2, viewportSelected2));
		}
	}

	public boolean getViewportSelected() {
		return viewportSelected;
	}
}
