package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.calibration.ChromaParameters;
import com.fenvonor.dicomTk.imaging.calibration.PixelSpacing;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.annotation.ViewportMouseHandler;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolList;
import com.fenvonor.jiveX.viewer.components.hanging.actions.HangingProtocolAction;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.PrintSectionModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.SwingUtilities;

/**
 * The command target of the image functions of one viewer: it names the image states a function
 * applied at a viewport acts on, the images of the series that the viewport's viewing section
 * shows.
 */
public class FunctionHandler {

	private final ModelAccessor viewer;
	/** whether a function (the screenshot tool) runs on the viewer now; reset() ends it */
	private boolean active;
	/** the viewport model the functions act on, set by the FunctionPanelManager on focus changes */
	private ImageViewportModel model;

	/**
	 * Hands a viewport's wheel turns on to the panel that holds the viewport (its viewing section,
	 * which scrolls or zooms with the wheel): a component with a wheel listener keeps the wheel events
	 * from its parents, and each image viewport has the viewer's tools as listeners.
	 */
	private final MouseAdapter mouseListener = new MouseAdapter() {
		@Override
		public void mouseWheelMoved(MouseWheelEvent event) {
			Component source = event.getComponent();
			if (source != null && source.getParent() != null) {
				source.getParent().dispatchEvent(SwingUtilities.convertMouseEvent(source, event, source.getParent()));
			}
		}
	};

	public FunctionHandler(ModelAccessor viewer) {
		this.viewer = viewer;
	}

	public ModelAccessor getModelAccessor() {
		return viewer;
	}

	/**
	 * The image viewport of the focused viewport of the workspace; null when none is focused.
	 */
	public ImageViewport getActiveViewport() {
		return viewer.getMainAccessor().getCurrentImageSlice();
	}

	/**
	 * The apply-functions-to mode a function applied at the viewport uses: 9 for the shown image
	 * only, 10 for the whole series. A print section's image collection holds its own mode; for a
	 * viewport that shows an image it is the mode of that image's series, otherwise the mode of
	 * the section's image collection.
	 */
	public int getViewMode(ImageViewportModel viewport) {
		ViewingSectionModel section = viewport.getViewingSection();
		ImageCollection images = section.getImageCollection();
		if (section instanceof PrintSectionModel) {
			return images.getApplyFunctionsTo();
		} else if (viewport.hasImageState()) {
			return viewport.getDicomInformation().getSeries().getApplyFunctionsTo();
		}
		return images.getApplyFunctionsTo();
	}

	/**
	 * The image states of the series shown in the focused viewport of the workspace; empty when
	 * nothing is focused.
	 */
	public Vector<ImageState> getImageStates() {
		return getImageStates(focusedViewport());
	}

	/**
	 * The viewport model the functions act on: the one the FunctionPanelManager set, else the active
	 * element of the workspace.
	 */
	private ImageViewportModel focusedViewport() {
		if (model != null) {
			return model;
		}
		WorkspaceModel workspace = viewer.getWorkspaceModel();
		return workspace == null ? null : workspace.getActiveElement();
	}

	/**
	 * The image states of every image of the series shown in the viewport's viewing section, in
	 * series order; empty for no viewport or a section without images. These are the section's own
	 * states of its images (its image state table, whose state of an image the viewport shows), not
	 * the images' default states.
	 */
	public Vector<ImageState> getImageStates(ImageViewportModel viewport) {
		Vector<ImageState> states = new Vector<ImageState>();
		if (viewport == null || viewport.getViewingSection() == null) {
			return states;
		}
		ViewingSectionModel section = viewport.getViewingSection();
		ImageCollection images = section.getImageCollection();
		if (images == null) {
			return states;
		}
		for (int i = 0; i < images.size(); i++) {
			DicomImage image = images.getImage(i);
			ImageState state = image == null ? null : section.getImageStateModelManager().getState(image);
			if (state != null) {
				states.add(state);
			}
		}
		return states;
	}

	/**
	 * Whether a function applied at the viewport goes on to the other linked viewing sections: true
	 * when the viewport's viewing section is series-linked (ViewingSectionModel.isLoading, the flag
	 * updateSeriesLink checks; the linked sections are the others that report it too).
	 */
	public boolean isLinked(ImageViewportModel viewport) {
		return viewport != null && viewport.getViewingSection() != null && viewport.getViewingSection().isLoading();
	}

	/**
	 * Refreshes the focused viewport of the workspace after its image states changed.
	 */
	public void updateActiveViewport() {
		ImageViewportModel viewport = focusedViewport();
		if (viewport != null) {
			viewport.resetCineLoop();
		}
	}

	/**
	 * Refreshes every viewport of the viewer, the focused and all linked ones.
	 */
	public void updateAllViewports() {
		ToolBox2.refreshViewports(viewer);
	}

	/**
	 * Steps the cine position of the focused viewport (its frame, or its image in a single-frame
	 * series): 2 = first, 3 = previous, 4 = next, 5 = last, within the frames or images there are.
	 */
	public void navigate(int position) {
		ImageViewportModel viewport = focusedViewport();
		if (viewport == null || !viewport.hasImageState() || !viewport.getDicomInformation().multiFrame) {
			move(position, false, false, true);
			return;
		}
		int frames = viewport.getImageState().getPixelDataState().getFrameCount();
		int frame = viewport.getImageState().getPixelDataState().getCurrentFrame() + 1;
		if (position == 2) {
			frame = 1;
		} else if (position == 3) {
			frame = Math.max(1, frame - 1);
		} else if (position == 4) {
			frame = Math.min(frames, frame + 1);
		} else if (position == 5) {
			frame = frames;
		}
		showFrame(viewport, frame);
	}

	/**
	 * Shows the next (or previous) series of the loaded data in the focused viewport's viewing section, in the
	 * order of the data model; nothing at either end.
	 */
	public void showSeries(boolean next) {
		ImageViewportModel viewport = focusedViewport();
		if (viewport == null || viewport.getViewingSection() == null || !viewport.getViewingSection().hasImages()) {
			return;
		}
		ViewingSectionModel section = viewport.getViewingSection();
		Series previous = null;
		Series shown = null;
		for (Enumeration<Series> all = viewer.getMainAccessor().getImageList().getDicomDataModel().getAllSeries(); all.hasMoreElements();) {
			Series series = all.nextElement();
			if (shown != null) {
				section.setImageCollection(new ImageCollection(series));
				return;
			}
			if (series.isSameSeries(section.getImageCollection())) {
				if (!next) {
					if (previous != null) {
						section.setImageCollection(new ImageCollection(previous));
					}
					return;
				}
				shown = series;
			}
			previous = series;
		}
	}

	/**
	 * Shows the 1-based cine position in the viewport: the frame of its multi-frame image, else the image of
	 * its series at that place.
	 */
	public void showFrame(ImageViewportModel viewport, int position) {
		if (viewport.getDicomInformation().multiFrame) {
			viewport.getImageState().getPixelDataState().setCurrentFrame(position - 1);
		} else if (viewport.getViewingSection() != null) {
			viewport.getViewingSection().getScrollModel().setValue(position - 1);
		}
		updateAllViewports();
	}

	/**
	 * Sets the image filter mode (0 none, 1 sharpen, 2 CLAHE) of the image states of the focused
	 * series.
	 */
	public void setFilterMode(int mode, boolean changeSelected) {
		for (ImageState state : getImageStates()) {
			state.getFilterState().setInterpolationMode(mode);
		}
	}

	/**
	 * The interpolation a hanging protocol names: "PIXELREPLICATION", "LANCZOS", else "INTERPOLATION"
	 * (bilinear).
	 */
	public static InterpolationMode interpolationOf(String name) {
		if ("PIXELREPLICATION".equals(name)) {
			return InterpolationMode.PIXEL_REPLICATION;
		} else if ("LANCZOS".equals(name)) {
			return InterpolationMode.LANCZOS;
		}
		return InterpolationMode.BILINEAR;
	}

	/**
	 * Sets the named interpolation (interpolationOf) on the image states of the focused series.
	 */
	public void setInterpolationMode(String name) {
		InterpolationMode mode = interpolationOf(name);
		for (ImageState state : getImageStates()) {
			state.getFilterState().setAllProcessing(mode);
		}
	}

	/**
	 * Sets the sharpen parameters of the image states of the focused series; the filter holds the
	 * radius as deltaX and the amount as deltaY.
	 */
	public void setSharpenParameters(double amount, double radius) {
		for (ImageState state : getImageStates()) {
			state.getFilterState().setLinearProcessor(new PixelSpacing(radius, amount));
		}
	}

	/**
	 * Sets the CLAHE clip limit of the image states of the focused series.
	 */
	public void setClaheClipLimit(float limit) {
		for (ImageState state : getImageStates()) {
			state.getFilterState().setCubicProcessor(new ChromaParameters(limit));
		}
	}

	/**
	 * Pans the other image states of the focused series by the screen offset the given state was
	 * panned by (DisplayAreaState.panBy), so the series follows a pan of its shown image.
	 */
	public void pan(double deltaX, double deltaY, ImageState state) {
		for (ImageState other : getImageStates()) {
			if (other != state) {
				other.getDisplayArea().panBy(deltaX, deltaY);
			}
		}
	}

	/**
	 * Zooms the other image states of the focused series to the zoom the given state shows, each
	 * around the image point under the screen point; a null state zooms every state of the series.
	 */
	public void applyZoom(double zoom, ImageState state, Point screenPoint) {
		for (ImageState other : getImageStates()) {
			if (other != state) {
				DisplayAreaState area = other.getDisplayArea();
				area.zoomAt(zoom, area.screenToImagePoint(other.getPixelDataState(), screenPoint));
			}
		}
	}

	/**
	 * Equalizes the image planes at the clicked point of the focused viewport: the other viewing
	 * sections navigate to their plane nearest the point's 3D position (the viewer's
	 * ImagePlaneAligner); with applyPick the volume pick is set as workspace preset and shown.
	 */
	public void showEqualPlanes(Point point, boolean applyPick) {
		viewer.getMainAccessor().getViewerFunctions().getPanelModel().getLocalizer().alignPlanesAtPoint(point, applyPick,
				false, false);
	}

	/**
	 * Sets the viewport model the functions act on (the focused viewport model of the focused viewing
	 * section; null while no section has one).
	 */
	public void setModel(ImageViewportModel model) {
		this.model = model;
	}

	/** the mouse listener the viewer's image viewports get from the functions (wheel hand-on) */
	public MouseAdapter getMouseListener() {
		return mouseListener;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Starts or ends the screenshot function (the screenshot toggle of the function panel): enabled,
	 * the viewer's annotation editor takes the screenshot tool; disabled, a running screenshot tool
	 * gives way to the editor's default tool, the curve menu it starts with.
	 */
	public void setEnabled(boolean enabled) {
		AnnotationEditor editor = viewer.getMainAccessor().getViewport();
		setActive(enabled);
		if (editor == null) {
			return;
		}
		if (enabled) {
			editor.startSelectTool();
		} else if (editor.getActiveHandler() instanceof ViewportMouseHandler) {
			editor.setActiveHandler(new CurveContextMenu(this, editor.getDisplaySettings()));
		}
	}

	/**
	 * Ends the function that runs on the viewer (the zoom, windowing and reset commands call it before
	 * they change the images); the tool itself is switched by the caller.
	 */
	public void reset() {
		setActive(false);
	}

	/**
	 * Whether the function handler zooms this image state itself: functions apply to the whole series
	 * at the focused viewport (apply mode 10) and the state is one of that series' states.
	 */
	public boolean isHandling(ImageState state) {
		ImageViewportModel viewport = focusedViewport();
		return state != null && viewport != null && viewport.getViewingSection() != null && getViewMode(viewport) == ImageCollection.APPLYTO_SERIES
				&& getImageStates(viewport).contains(state);
	}

	/**
	 * Zooms every image state of the focused series by the given difference of zoom.
	 */
	public void zoomBy(double delta) {
		for (ImageState state : getImageStates()) {
			DisplayAreaState area = state.getDisplayArea();
			area.zoomTo(area.getZoom() + delta);
		}
	}

	/**
	 * Whether the display area of the state can be handed on to other images: the state's image
	 * belongs to a loaded time series, whose other instances LutApplier collects.
	 */
	public boolean supports(ImageState state) {
		return state != null && state.getSeries() != null && TimeSeriesManager.getInstance().isLoaded(state.getSeries());
	}

	/**
	 * The screen sizes of the viewports of a viewing section, in viewport order.
	 */
	public List<Dimension> computeSizes(ScrollableViewingSection container) {
		List<Dimension> sizes = new ArrayList<Dimension>();
		if (container != null) {
			for (ImageViewport panel : container.getPanels()) {
				sizes.add(panel.getSize());
			}
		}
		return sizes;
	}

	/**
	 * Gives the image state's display area the screen size of the viewports it is shown in (the first
	 * of the computed sizes; the viewports of a section share one size), before it is fitted.
	 */
	public void setSelection(ImageState state, List<Dimension> sizes) {
		if (state != null && sizes != null && !sizes.isEmpty()) {
			state.getDisplayArea().setScreenSize(sizes.get(0));
		}
	}

	/**
	 * The image states shown now in the viewports of the focused viewing section.
	 */
	public Vector<ImageState> getDisplayedImageStates() {
		return getAdjacentImageStates(focusedViewport());
	}

	/**
	 * The image states shown now in the viewports of the viewport's viewing section (the images beside
	 * it), not the whole series; empty for no viewport.
	 */
	public Vector<ImageState> getAdjacentImageStates(ImageViewportModel viewport) {
		Vector<ImageState> states = new Vector<ImageState>();
		if (viewport == null || viewport.getViewingSection() == null) {
			return states;
		}
		for (ImageViewportModel shown : viewport.getViewingSection().getViewportModels()) {
			if (shown != null && shown.hasImageState() && !states.contains(shown.getImageState())) {
				states.add(shown.getImageState());
			}
		}
		return states;
	}

	/**
	 * The position of the viewport's image state among the image states this handler acts on (the
	 * focused series); -1 when the viewport shows none of them.
	 */
	public int indexOf(ImageViewportModel viewport) {
		if (viewport == null || !viewport.hasImageState()) {
			return -1;
		}
		return getImageStates().indexOf(viewport.getImageState());
	}

	/**
	 * Repaints the viewports after the image state's display area changed (a zoom step); the function
	 * panels follow the state through their listeners.
	 */
	public void refreshState(ImageState state) {
		if (state != null) {
			updateAllViewports();
		}
	}

	/**
	 * Reloads the function panels of the viewer from its current state.
	 */
	public void refreshFunctions() {
		for (FunctionHost host : viewer.getMainAccessor().getViewerFunctions().getFunctions()) {
			host.refresh();
		}
	}

	/**
	 * Steps the image of the focused viewing section: 2 = first, 3 = previous, 4 = next, 5 = last. With
	 * byPage a step moves by the section's viewport count; with wrap a step past either end goes round;
	 * with refresh the viewports are refreshed afterwards.
	 */
	public void move(int position, boolean wrap, boolean byPage, boolean refresh) {
		ImageViewportModel viewport = focusedViewport();
		if (viewport == null || viewport.getViewingSection() == null) {
			return;
		}
		ViewingSectionModel section = viewport.getViewingSection();
		BoundedRangeModel images = section.getScrollModel();
		int step = byPage ? Math.max(1, section.getViewportCount()) : 1;
		int last = images.getMaximum() - images.getExtent();
		int value = images.getValue();
		if (position == 2) {
			value = images.getMinimum();
		} else if (position == 3) {
			value -= step;
			if (value < images.getMinimum()) {
				value = wrap ? last : images.getMinimum();
			}
		} else if (position == 4) {
			value += step;
			if (value > last) {
				value = wrap ? images.getMinimum() : last;
			}
		} else if (position == 5) {
			value = last;
		}
		images.setValue(value);
		if (refresh) {
			updateAllViewports();
		}
	}

	/**
	 * The viewport model the functions act on: the one the FunctionPanelManager set, else the active
	 * element of the workspace; null when none is focused.
	 */
	public ImageViewportModel getFocusedViewport() {
		return focusedViewport();
	}

	/**
	 * The image state of the image shown in the focused viewport; null when the viewport shows none.
	 */
	public ImageState getFocusedImageState() {
		ImageViewportModel viewport = focusedViewport();
		return viewport != null && viewport.hasImageState() ? viewport.getImageState() : null;
	}

	/**
	 * Applies the interpolation mode (the processing applied and selected) to the image shown in the
	 * focused viewport, or with all to every image of the series it shows; then refreshes the
	 * viewports.
	 */
	public void applyInterpolation(InterpolationMode mode, boolean all) {
		List<ImageState> states = new ArrayList<ImageState>();
		if (all) {
			states.addAll(getImageStates());
		} else if (getFocusedImageState() != null) {
			states.add(getFocusedImageState());
		}
		for (ImageState state : states) {
			state.getFilterState().setAllProcessing(mode);
		}
		updateAllViewports();
	}

	/**
	 * The workspace model of the viewer.
	 */
	public WorkspaceModel getWorkspace() {
		return viewer.getWorkspaceModel();
	}

	/**
	 * Applies the hanging protocol that follows the current one (the current protocol's next
	 * protocol in the viewer's protocol list); nothing happens when there is none.
	 */
	public void nextHangingProtocol() {
		HangingProtocolList protocols = viewer.getMainAccessor().getHangingProtocol();
		HangingProtocol current = protocols == null ? null : protocols.getPrimaryProtocol();
		if (current != null) {
			applyHangingProtocol(protocols.getNextProtocol(current), false);
		}
	}

	/**
	 * Applies the hanging protocol shown before the current one (the protocol list's history);
	 * nothing happens when there is none.
	 */
	public void previousHangingProtocol() {
		HangingProtocolList protocols = viewer.getMainAccessor().getHangingProtocol();
		if (protocols != null && protocols.canGoBack()) {
			applyHangingProtocol(protocols.goBack(), true);
		}
	}

	/**
	 * Applies the current hanging protocol again.
	 */
	public void reloadHangingProtocol() {
		HangingProtocolList protocols = viewer.getMainAccessor().getHangingProtocol();
		if (protocols != null) {
			applyHangingProtocol(protocols.getPrimaryProtocol(), false);
		}
	}

	/**
	 * Applies the protocol as its menu entry does (a HangingProtocolAction under its alias); a protocol
	 * skipped on the way is passed over backwards when previous is set.
	 */
	private void applyHangingProtocol(HangingProtocol protocol, boolean previous) {
		if (protocol == null) {
			return;
		}
		HangingProtocolAction action = new HangingProtocolAction(protocol, protocol.getAlias(), viewer);
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
				previous ? "cmd_previousHangingProtocol" : protocol.getAlias()));
	}
}
