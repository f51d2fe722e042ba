/*
 * Shows a viewing section as a grid of image viewports and turns mouse-wheel input into scrolling,
 * zooming or series changes. The constructor binds a ViewingSectionModel through updateWorkspace,
 * and relayout rebuilds the grid whenever the model's matrix selection changes. Every wheel event
 * goes through handleMouseWheel. Depending on modifiers and viewport state it stops cine playback,
 * switches display mode, moves to a neighbouring series, zooms around the cursor or scrolls the
 * image stack, and scrolls are also broadcast as online-consensus events. dispose must be the last
 * call: it unregisters every listener, destroys the panels and disposes the model, leaving the
 * fields null.
 */
package com.fenvonor.jiveX.viewer.components.imagegrid;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.jiveX.general.data.conference.objects.MouseWheelImageNavigationToSend;
import com.fenvonor.jiveX.general.data.conference.objects.ObjectToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.loading.study.event.StudyListStatusEvent;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.annotation.KeyboardShortcuts;
import com.fenvonor.jiveX.viewer.components.annotation.MagniglassInteraction;
import com.fenvonor.jiveX.viewer.components.annotation.MouseInteractionHandler;
import com.fenvonor.jiveX.viewer.components.annotation.ViewEvent;
import com.fenvonor.jiveX.viewer.components.annotation.ViewingSectionAction;
import com.fenvonor.jiveX.viewer.components.annotation.ZoomController;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineContext;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolList;
import com.fenvonor.jiveX.viewer.components.hanging.SeriesConfiguration;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.LayoutHandler;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.LayoutHandlerFactory;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionListener;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ImageHoverEvent;
import com.fenvonor.jiveX.viewer.features.cad.marker.ToggleMarkerAction;
import com.fenvonor.jiveX.viewer.features.cad.marker.ToggleResolutionAction;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprMouseHandler;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception.LayoutHandlerException;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.model.layouts.EvenColumnLayout;
import com.fenvonor.rendering.ColorPalette;
import com.fenvonor.rendering.annotation.style.Annotation;
import com.fenvonor.rendering.annotation.style.DefaultCenterAnnotation;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import lombok.SneakyThrows;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Optional;

import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Base implementation of the {@link ViewingSection} interface that displays a series
 * as a grid (1x1; 1x2 etc.) of {@link ImageViewport}s and handles the mouse wheel navigation.
 * Implementing classes add the relevant panels to the grid.
 */
@SuppressWarnings("serial")
public abstract class ViewerGridPanel extends DirtyAwarePanel implements ViewingSectionConstants, Comparable {

	/**
	 * Floor for the panel's minimum size, in pixels (width 100, height 75), so layout managers
	 * never shrink a section below it.
	 */
	public static final Dimension MINIMUM_SIZE = new Dimension(100, 75);
	/**
	 * Zoom step for the non-legacy wheel zoom, read once at class load from a system property in
	 * thousandths: the default "125" gives 0.125. A value that Double.parseDouble cannot read
	 * makes class initialisation fail.
	 */
	private static final double ZOOM_SPEED_MOUSE_WHEEL = Double.parseDouble(System.getProperty("jx.vb.zoomSpeedMouseWheel", "125")) / 1000;
	/**
	 * System property that turns on the CAD marker shortcuts; Boolean.getBoolean treats it as on
	 * only when its value is "true".
	 */
	private static final String CAD_SHORTCUTS_PROPERTY = "jx.vb.enableCADShortcuts";
	/**
	 * The default panels.
	 */
	protected ImageViewport[] panels;
	/**
	 * Interface for Viewerbean.
	 */
	protected transient MainAccessor viewer;
	/**
	 * Model behind this section, supplying the matrix dimension, scroll model, image collection
	 * and viewport models. Most methods dereference it without checks, so it must be non-null
	 * until dispose.
	 */
	protected transient ViewingSectionModel layoutModel;
	/**
	 * Screen location and width from the last relayout check; repaint compares against them to see
	 * whether the grid has moved or been resized.
	 */
	private Point lastLocation = new Point(0, 0);
	private int lastWidth;
	/**
	 * Runs when the model's matrix selection changes (for example 1x1 to 2x2). It rebuilds the
	 * grid first so the refreshed selection state and the projection-line redraw see the new
	 * viewports. It is only attached while registered on the current layoutModel.
	 */
	private transient MatrixSelectionListener projectionListener = selection -> {
		// selection changed: relayout
		relayout();
		viewer.getViewerContext().getSelectionState().refreshState();
		AnnotationEditor handler = viewer.getViewport();
		if (handler != null) {
			handler.fireEvent("UPDATE_PROJECTION_LINES", null);
		}
	};
	/**
	 * Content panel where all panels are added to.
	 */
	protected JPanel contentPanel;

	/**
	 * Does extra preparation only when the wheel event comes from a ScrollableViewingSection. It
	 * enables the oblique function for oblique renderings and switches volume renderers to
	 * automatic sampling distance before the shared handling runs.
	 */
	private transient MouseWheelListener mouseWheelListener = e -> {
		if (e.getSource() instanceof ScrollableViewingSection) {
			final ViewingSectionModel localVSMdl = ((ScrollableViewingSection) e.getSource()).getLayoutModel();
			if (localVSMdl.hasImages() && MPRUtilities.isObliqueRenderState(localVSMdl.getImageCollection())) {
				viewer.getViewerFunctions().getPanelModel().getObliqueFunction().setEnabled(true);
			}
			// Only viewport 0 of the section is checked for a volume renderer here.
			if (localVSMdl.getViewportModel(0).getVolumeRenderer() != null) {
				localVSMdl.getViewportModel(0).getVolumeRenderer().setAutoAdjustSamplingDistanceToOn();
			}
			// While the section is loading, the first panel of every thumbnail section also gets
			// automatic sampling, so thumbnails render consistently with the main view.
			if (localVSMdl.isLoading()) {
				for (var vs : viewer.getCurrentImageView().getThumbnails()) {
					var panel = vs.getPanels()[0];
					if(panel.getModel().getVolumeRenderer() != null)
						panel.getModel().getVolumeRenderer().setAutoAdjustSamplingDistanceToOn();
				}
			}
		}
		// Runs for every wheel event, whatever its source type.
		handleMouseWheel(e);
	};

	/**
	 * Repaints the {@link ViewerGridPanel} when the property {@code pstateIsReadOnly} or
	 * {@code PROP_KEY_REPAINT} of the {@link ViewingSectionModel} changes.
	 */
	private transient PropertyChangeListener propertyListener = evt -> {
		// Only these two property names cause a repaint; all other model property changes are
		// ignored here.
		if (evt.getPropertyName().equals("pstateIsReadOnly")
				|| evt.getPropertyName().equals("PROP_KEY_REPAINT")) {
			repaint();
		}
	};
	/**
	 * The {@code resetListener} is a {@link NamedPropertyListener} listening for events of the
	 * {@link RVEventGroup#ViewerBean} group. Only if the event is of type {@link StudyListStatusEvent} and {@link ViewerBeanEvent.EventType#VB_RESET_VS}
	 * the views will be reset.
	 */
	private transient NamedPropertyListener resetListener = new NamedPropertyListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Other events in the ViewerBean group, and status events of other types, are ignored.
			if (evt instanceof StudyListStatusEvent ssEvt) {
				if (ViewerBeanEvent.EventType.VB_RESET_VS == ssEvt.getType()) {
					resetViews();
				}
			}

		}

		@Override
		public String getName() {
			return "ResetListener";
		}
	};

	protected CezanneGridBagLayout gridLayout = null;

	/**
	 * The {@code ViewerGridPanel} need a {@link MainAccessor} and {@link ViewingSectionModel}.
	 *
	 * @param viewerBean
	 * @param mdl
	 */
	ViewerGridPanel(final MainAccessor viewerBean, final ViewingSectionModel mdl) {

		// Runs only from subclasses or classes in this package. The panel sits inside a border
		// layout with the grid-bag content panel in the centre, both on a black background.
		super(new CezanneBorderLayout());
		viewer = viewerBean;
		setMinimumSize(MINIMUM_SIZE);
		setBackground(ColorPalette.BLACK);

		gridLayout = new CezanneGridBagLayout();
		contentPanel = new JPanel();
		contentPanel.setBackground(ColorPalette.BLACK);
		contentPanel.setLayout(gridLayout);

		add(contentPanel, BorderLayout.CENTER);

		// An empty array makes the first resizePanels call create every viewport, with none to
		// destroy.
		panels = new ImageViewport[0];
		// Must come before relayout, because relayout reads the matrix selection and viewport
		// models from layoutModel.
		updateWorkspace(mdl);
		relayout();

		// Listeners are attached last, so no wheel or reset event reaches a half-built panel.
		addMouseWheelListener(mouseWheelListener);
		EventRegistry.register(RVEventGroup.ViewerBean, resetListener);
	}

	@Override
	public void invalidate() {
		// Setting a location that no real component can have forces hasLocationOrWidthChanged to
		// report a change on the next repaint, which triggers relayout after any invalidation.
		lastLocation = new Point( Integer.MIN_VALUE, Integer.MIN_VALUE);
		super.invalidate();
	}

	/**
	 * Compares the current screen location and width with the stored values and updates them when
	 * they differ. A height-only change is not detected. getLocationOnScreen requires the
	 * component to be showing, which is why repaint checks isShowing first.
	 */
	boolean hasLocationOrWidthChanged() {
		final Point location = getLocationOnScreen();
		final boolean hasChanged = !location.equals( lastLocation ) || (getWidth() != lastWidth);
		if (hasChanged) {
			lastLocation = location;
			lastWidth = getWidth();
			return true;
		}
		return false;
	}

	@Override
	public void repaint() {

		// Relayout runs only when the panel is visible and has moved or changed width; a plain
		// repaint just paints.
		if (isShowing() && hasLocationOrWidthChanged()) {
			relayout();
		}
		super.repaint();
	}

	@Override
	public int compareTo(Object obj) {

		// Orders sections by viewing-section index, so section 2 sorts after section 0. Any object
		// that is not a ViewerGridPanel compares as equal (0).
		int result = 0;
		if (obj instanceof ViewerGridPanel other) {

			result = getLayoutModel().getViewingSectionIndex() - other.getLayoutModel().getViewingSectionIndex();
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Two panels are equal when their viewport arrays match element by element and their grid
		// layouts are equal (or both null). The model and viewer are not compared.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ViewerGridPanel other))
			return false;
		if (!Arrays.equals(panels, other.panels))
			return false;
		if (gridLayout == null) {
			if (other.gridLayout != null)
				return false;
		} else if (!gridLayout.equals(other.gridLayout))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal panels get equal hash codes.
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(panels);
		result = prime * result + ((gridLayout == null) ? 0 : gridLayout.hashCode());
		return result;
	}

	public ViewingSectionModel getLayoutModel() {
		return layoutModel;
	}

	private void updateWorkspace(final ViewingSectionModel mdl) {
		// Assigning the same model again is a no-op, so the listeners are never registered twice
		// on one model.
		if (layoutModel == mdl) {
			return;
		}

		// Detaches from the old model before switching, so a replaced model stops triggering
		// relayouts or repaints here. A null argument just detaches.
		unregisterListeners();
		layoutModel = mdl;
		registerListeners();
	}

	private void registerListeners() {
		if (layoutModel != null) {
			// Both listeners are added as a pair and removed as a pair in unregisterListeners.
			layoutModel.getMatrixSelection().addListener(projectionListener);
			layoutModel.addPropertyChangeListener(propertyListener);
		}
	}

	private void unregisterListeners() {
		if (layoutModel != null) {
			layoutModel.getMatrixSelection().removeListener(projectionListener);
			layoutModel.removePropertyChangeListener(propertyListener);
		}
	}

	public ImageViewport[] getPanels() {
		return panels;
	}

	/**
	 * This method creates and/or adds the viewport within a {@link ViewingSectionModel}.
	 * It gets a {@link MatrixDim} (the matrix definition of the {@link ViewingSectionModel})
	 * and compute the layout of it. At least if there any change within the {@link MatrixDim},
	 * this method will be triggered to rebuild the ImageViewports.
	 */
	@SneakyThrows
	public void relayout() {

		// The number of viewports is rows times columns, e.g. a 2x3 matrix needs 6 panels.
		final MatrixDim matrixDim = layoutModel.getMatrixSelection().getDim();
		final int numPanels = matrixDim.getRows() * matrixDim.getCols();

		// keep last image if possible
		DicomImage lastImage = null;
		// The image is remembered only when a viewport other than index 0 has focus and that index
		// still exists in the current array.
		if (layoutModel.getFocusedViewportIndex() > 0 && panels.length > layoutModel.getFocusedViewportIndex()) {
			lastImage = panels[layoutModel.getFocusedViewportIndex()].getImage();
		}

		// Every viewport is removed from the content panel before the array is resized; nothing in
		// this method adds them back directly.
		contentPanel.removeAll();

		// Reuses existing viewports by index and destroys surplus ones, so shrinking from 4 to 2
		// panels keeps panels 0 and 1.
		panels = resizePanels(panels, numPanels);

		EvenColumnLayout layout = new EvenColumnLayout(matrixDim);

		// The layout handler places the panels according to the even-column layout. If no handler
		// is found, the failure is only logged at debug level and the method carries on.
		try {
			LayoutHandler handler = LayoutHandlerFactory.create(this);
			handler.setLayout(handler.fit(layout));
		} catch (LayoutHandlerException e) {
			// Logged at debug level only, so a missing handler does not show up in normal logs.
			LoggerFactory.getInstance("jx.vb.layoutLogger").debug("Could not get LayoutHandler for " + this);
		}

		// When the grid collapses to a single viewport, that viewport takes over the remembered
		// focused image, together with its stored image state.
		if (matrixDim.getSize() == 1 && lastImage != null) {
			panels[0].getModel().setDicomInformation(lastImage, layoutModel.getImageStateModelManager().getState(lastImage));
		}

		// If the focused index no longer exists, focus moves to the last remaining viewport.
		// Example: focus on 3 when shrinking to 2 panels moves focus to 1.
		if (lastImage != null && layoutModel.getFocusedViewportIndex() >= numPanels) {
			layoutModel.setFocusedIndex(numPanels - 1);
			panels[numPanels - 1].getModel().gainFocus();
		}

		revalidate();
		// Runs on every relayout. Binding the same action keys again replaces the earlier entries
		// instead of adding duplicates.
		installCadShortcuts();
	}

	private void installCadShortcuts() {
		// Without the property set to "true", no CAD keys are bound.
		if (!Boolean.getBoolean(CAD_SHORTCUTS_PROPERTY)) {
			return;
		}
		var toggle = new ToggleMarkerAction(() -> viewer);
		getActionMap().put(toggle.getActionCommandKey(), toggle);
		// WHEN_IN_FOCUSED_WINDOW makes the keypad decimal key toggle markers whenever the window
		// has focus, not only when this panel does.
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DECIMAL, 0), toggle.getActionCommandKey());
		var toggleResolution = new ToggleResolutionAction(() -> viewer);
		getActionMap().put(toggleResolution.getActionCommandKey(), toggleResolution);
		// Ctrl plus the keypad decimal key toggles the resolution.
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DECIMAL, InputEvent.CTRL_MASK), toggleResolution.getActionCommandKey());
	}

	/**
	 * <p>
	 * Populate the panels array with {@link ImageViewport}s available through a
	 * {@link ImageViewportModel}.
	 * </p>
	 *
	 * @param panels
	 * @param panelSize
	 * @return the new panels array
	 */
	protected ImageViewport[] resizePanels(final ImageViewport[] panels, final int panelSize) {
		// create new ones where needed
		final ImageViewport[] newPanel = new ImageViewport[panelSize];
		// Each index reuses the old viewport if one exists; otherwise a new black viewport is
		// created for the model's viewport model at that index. A null input array counts as
		// empty.
		for (int i = 0; i < panelSize; i++) {
			if (panels == null || i >= panels.length || panels[i] == null) {
				final var panel = new ImageViewport(viewer, layoutModel.getViewportModel(i));
				panel.setBackground(Color.BLACK);
				newPanel[i] = panel;
			} else {
				newPanel[i] = panels[i];
			}
		}
		// remove abundant panels
		if (panels != null) {
			// Viewports beyond the new size are destroyed and their slots in the passed array are
			// nulled, so the caller's old array must not be used afterwards.
			for (int i = panelSize; i < panels.length; i++) {
				if (panels[i] != null) {
					panels[i].destroy();
					panels[i] = null;
				}
			}
		}
		return newPanel;
	}

	/**
	 * Teardown order matters. Listeners are removed first so no event reaches half-disposed state,
	 * and updateWorkspace(null) runs while layoutModel is still set so it can unregister from that
	 * model. The model itself is disposed last.
	 */
	public void dispose() {
		if (mouseWheelListener != null) {
			removeMouseWheelListener(mouseWheelListener);
			mouseWheelListener = null;
		}

		EventRegistry.unregister(RVEventGroup.ViewerBean, resetListener);

		// delete reference to listener
		final ViewingSectionModel oldModel = layoutModel;
		// Detaches the projection and property listeners from the current model and sets
		// layoutModel to null; oldModel keeps the reference for the final dispose.
		updateWorkspace(null);
		projectionListener = null;
		propertyListener = null;

		// delete remaining panels
		if (panels != null) {
			// Every remaining viewport is destroyed and its slot cleared; after this, panels is
			// null and methods that use it must not be called.
			for (int i = 0; i < panels.length; i++) {
				ImageViewport vp = panels[i];
				if (vp != null) {
					vp.destroy();
				}
				panels[i] = null;
			}
			panels = null;
		}
		viewer = null;
		// delete the vsM
		if (oldModel != null) {
			oldModel.dispose();
			layoutModel = null;
		}
	}

	public void resetViews() {
		// After dispose, panels is null and the reset does nothing.
		if (panels == null) {
			return;
		}
		for (int i = 0; i < panels.length; i++) {
			panels[i].getModel().clear3();

			// Repaints only on the event dispatch thread, so a reset triggered from another thread
			// clears the models without touching Swing painting.
			if (SwingUtilities.isEventDispatchThread()) {
				repaint();
			}
		}
		// Focus is dropped before the model reset, after every viewport model has been cleared.
		layoutModel.focusLost();
		layoutModel.reset();
	}

	/**
	 * Computes the target scroll value from the wheel rotation and the extent of the scroll model.
	 *
	 * @param e the MouseWheelEvent
	 * @return the new value based on the extend value of the {@link BoundedRangeModel extend value}
	 */
	private int computeScrollValue(MouseWheelEvent e) {

		// The default step is one page (the model's extent) per wheel notch. Example: value 10,
		// extent 4, rotation 1 gives 14. With Ctrl and 2 rows the step is 4/2=2, giving 12. With
		// Alt or AltGr the step is 1, giving 11.
		final BoundedRangeModel scrollModel = layoutModel.getScrollModel();
		int value = scrollModel.getValue();
		int extend = scrollModel.getExtent();
		// Integer division: an extent smaller than the row count gives a step of 0.
		if (e.isControlDown()) {
			extend = scrollModel.getExtent() / layoutModel.getMatrixSelection().getDim().getRows();
		} else if (e.isAltDown() || e.isAltGraphDown()) {
			extend = 1;
		}
		return value + extend * e.getWheelRotation();
	}

	/**
	 * Handles the {@link MouseWheelEvent}
	 *
	 * @param e the MouseWheelEvent
	 */
	public void handleMouseWheel(MouseWheelEvent e) {

		// The target value is computed before any state changes below, so it is based on the
		// scroll position at the moment of the event.
		final int scrollValue = computeScrollValue(e);

		// Alt (old-style modifier mask) selects zoom-on-panel instead of scrolling and also
		// prevents the curve menu from closing and cine from stopping.
		boolean mod = (e.getModifiers() & InputEvent.ALT_MASK) != 0;
		updateSeriesSelection(mod);

		CineContext cineContext = viewer.getViewerFunctions().getPanelModel().getCineContext();
		// A wheel turn without Alt stops running cine playback. If any modifier is held, the event
		// is used up by the stop; an unmodified wheel stops cine and then keeps scrolling.
		if (cineContext.isRunning() && !mod) {
			cineContext.stop();
			if (e.getModifiers() != 0) {
				return;
			}
		}

		final boolean printableSection = this instanceof PrintableViewingSection;
		final boolean printableMode = isPrintableMode(printableSection);
		// Without a target viewport the event is dropped, after cine may already have been
		// stopped.
		final ImageViewportModel vpm = findPanelUnderMouse(e);
		if (vpm == null) {
			return;
		}
		// The viewport under the mouse gains focus even when it is locked, so focus follows the
		// wheel.
		vpm.gainFocus();
		refreshRendering(vpm);

		// A locked viewport gets focus but no scrolling or zooming.
		if (vpm.isLocked()) {
			return;
		}

		// In sector-sampling mode the wheel only switches the display mode and nothing scrolls.
		if (vpm.isSectorSampling()) {
			setDisplayModeByWheel(e, vpm);
			return;
		}
		// Meta modifier scrolls the series (not applicable
		// for printable sections)
		if ((e.getModifiers() & InputEvent.META_MASK) != 0) {
			// The Meta modifier steps to the next or previous series, checked before the Alt zoom
			// branch.
			navigateSeries(e);
			return;
		}
		// alt pressed -- let image handle it too
		if (mod) {
			// With Alt held, the wheel zooms the image under the cursor.
			handleWheelOnPanel(e, vpm);
		} else {
			// hand over the event either to section or
			// live image viewer tract
			if (printableSection && printableMode) {
				// Print-preview sections in mode 0, 1 or 3 ignore plain wheel scrolling.
				return;
			}
			HangingProtocol hp = getHangingProtocol();
			// let the navigator scroll if the hanging protocol requests it
			if (vpm.hasImageState() && isProtocolNavigable(vpm, hp)) {
				// The hanging protocol asked for document scrolling, so the slice controller moves
				// by the raw notch count instead of by pages.
				getLayoutModel().getNavigator().getSliceController().scrollBy(e.getWheelRotation());
			} else {
				// Returns early if the section was disposed while the event was being handled.
				if (layoutModel == null) {
					return;
				}
				// Volume-rendered and curved-MPR stacks go to the curved-MPR mouse handler with
				// the raw rotation.
				if (isVolumeRenderingActive()) {
					CurvedMprMouseHandler.getInstance().handleMouseEvent(e, e.getWheelRotation());
				} else {
					handleWheel(e, vpm, scrollValue, hp);
				}
			}
		}
	}

	/**
	 * Center-style annotations have their overlays reset on each wheel event so they follow the
	 * newly focused viewport.
	 */
	protected void refreshRendering(ImageViewportModel vpm) {
		Annotation annotation = vpm.getViewportRendering().getStyle();
		if (annotation != null && annotation instanceof DefaultCenterAnnotation) {
			vpm.getViewingSection().resetOverlays();
		}
	}

	/**
	 * True only when a hanging protocol exists and its series configuration for this viewport's
	 * series description enables document scrolling.
	 */
	protected boolean isProtocolNavigable(ImageViewportModel vpm, HangingProtocol hp) {
		return matchesSeries(vpm, hp, SeriesConfiguration::getMouseWheelScrollsDocument);
	}

	protected boolean scrollsImages(ImageViewportModel vpm, HangingProtocol hp) {
		return matchesSeries(vpm, hp, SeriesConfiguration::getMouseWheelScrollsImages);
	}

	/**
	 * Looks up the series configuration by the viewport image's series description and applies the
	 * given flag accessor; returns false when there is no protocol.
	 */
	private boolean matchesSeries(ImageViewportModel vpm, HangingProtocol hp, SeriesConfiguration.SeriesConfigurationMatcher matcher) {
		if (hp != null) {
			SeriesConfiguration serie = hp.getSeriesConfiguration(vpm.getDicomInformation().seriesDescription);
			return matcher.isTrueFor(serie);
		}
		return false;
	}

	/**
	 * Checks only the first image of the collection: a curved-MPR model or an image flagged as VRT
	 * counts as volume rendering, and an empty collection does not.
	 */
	protected boolean isVolumeRenderingActive() {
		final DicomImage dicomImage = layoutModel.hasImages() ? layoutModel.getImageCollection().getImage(0) : null;
		return dicomImage != null && (dicomImage instanceof CurvedMprModel || dicomImage.getImageStateModel().getDicomInformation().isVRT());
	}

	/**
	 * <p>
	 * Checks if the section is a {@link PrintableViewingSection} and the mode is 0 or 1 or 3.
	 * </p>
	 *
	 * @param printableSection the boolean
	 * @return {@code true} if the section is {@link PrintableViewingSection} and the mode is 0 or 1 or 3.
	 * {@code false} if the section is not {@link PrintableViewingSection} or mode is not 0 or 1 or 3
	 */
	protected boolean isPrintableMode(boolean printableSection) {
		// Any other mode, such as 2, returns false, so plain wheel scrolling stays active in that
		// mode.
		if (printableSection) {
			PrintableViewingSection pvs = (PrintableViewingSection) this;
			return pvs.getMode() == 0 || pvs.getMode() == 1 || pvs.getMode() == 3;
		}
		return false;
	}

	protected void handleWheel(MouseWheelEvent e, ImageViewportModel vpm, int scrollValue, HangingProtocol hp) {
		//decide if scrolling will be done on panel or section based on the image details....
		boolean contentIsScrollable = vpm.hasImageState() ? vpm.getDicomInformation().scrollable : false;
		// Non-scrollable content, or a protocol that forces image scrolling, pages the section
		// stack. Otherwise the wheel steps the cine range model by one.
		if (!contentIsScrollable || scrollsImages(vpm, hp)) {
			scrollSections(scrollValue, vpm, e.getSource() instanceof ScrollableViewingSection); // also scroll section

			scrollViewport(e, vpm, scrollValue);
		} else {
			// scroll directly on panel
			int rotation = e.getWheelRotation();
			DicomImage image = vpm.getDicomInformation();
			// Inverted images may have their rotation direction flipped before stepping.
			if (image.isScrollInverted()) {
				rotation = MouseInteractionHandler.invertScrollIfNeeded(rotation, image);
			}
			// Only the sign of the rotation is used here; each notch group moves exactly one step.
			scrollModel(rotation);
		}
	}

	protected void scrollSections(int scrollValue, ImageViewportModel vpm, boolean impl) {
		// Uses the series instance UID of the viewport's image, or an empty string when any link
		// in the chain is missing.
		final Optional<String> seriesUid = Optional.ofNullable(vpm).map(ImageViewportModel::getDicomInformation).map(DicomImage::getSeries).map(Series::getSeriesInstanceUID);
		final String id = seriesUid.isPresent() ? seriesUid.get() : "";
		// Broadcasts the scroll to the online-consensus group with the section index, target
		// value, held key, whether the source is a scrollable section, viewport index and series
		// id, so remote participants can mirror it.
		fireViewerEvent(ViewerBeanEvent.EventType.ONLINE_CONSENSUS_MOUSE_WHEEL_IMAGE_NAVIGATION, RVEventGroup.ONLINE_CONSENSUS,
				new MouseWheelImageNavigationToSend(getLayoutModel().getViewingSectionIndex(), scrollValue, KeyboardHandler.getFirstKeyDown(), impl, vpm.getIndex(), id));
	}

	/**
	 * Wraps the payload in a ViewerBeanEvent sourced from this panel and dispatches it only to the
	 * given group.
	 */
	protected void fireViewerEvent(ViewerBeanEvent.EventType evtType, RVEventGroup group, ObjectToSend objectToSend) {
		ViewerBeanEvent beanEvent = new ViewerBeanEvent(evtType, this);
		beanEvent.setGroup(group);
		beanEvent.setObjectToSend(objectToSend);
		EventRegistry.dispatchToGroup(group, beanEvent);
	}

	protected void scrollModel(int rotation) {
		// Steps the cine range model by one and keeps it inside its bounds. Example: value 5 with
		// maximum 5 and positive rotation stays 5; value 0 with minimum 0 and negative rotation
		// stays 0.
		BoundedRangeModel rangeModel = viewer.getViewerFunctions().getPanelModel().getCineContext().getRangeModel();
		int val = rangeModel.getValue();
		if (rotation > 0) {
			val = Math.min(++val, rangeModel.getMaximum());
		} else {
			val = Math.max(--val, rangeModel.getMinimum());
		}
		rangeModel.setValue(val);
		// The magnifier is refreshed and the workspace repainted so the new frame shows
		// immediately.
		refreshLayoutOverlay();
		viewer.getImageWorkspace().repaint();
	}

	protected void refreshLayoutOverlay() {
		if (viewer.getViewport().getActiveHandler() instanceof MagniglassInteraction mpzh) {
			mpzh.refresh();
		}
	}

	protected void scrollViewport(MouseWheelEvent e, ImageViewportModel vpm, int scrollValue) {
		// Linked sections are scrolled first, before this section's own scroll model changes.
		ImageViewerModel lastImgViewerModel = layoutModel.getImageViewer();

		// scroll all/selected sections
		scrollSections(scrollValue, lastImgViewerModel);
		InteractiveTool activeHandler = viewer.getViewport().getActiveHandler();
		// The value before the change is kept so the actual movement can be measured below.
		int prevVal = layoutModel.getScrollModel().getValue();
		// The last viewed position is stored only for a target inside the collection, so an
		// out-of-range scroll value leaves it unchanged.
		applyImageIndex(scrollValue);
		layoutModel.getScrollModel().setValue(scrollValue);

		boolean usesCurvedScroll = usesCurvedScroll(vpm, activeHandler);
		// Read back from the model instead of using scrollValue, so the comparison reflects the
		// value the model actually holds.
		int curVal = layoutModel.getScrollModel().getValue();
		if (prevVal != curVal || usesCurvedScroll) {

			// For curved MPR scrolling the raw wheel rotation is passed on; otherwise the number
			// of positions actually moved, e.g. 14-10=4.
			int rot = usesCurvedScroll ? e.getWheelRotation() : curVal - prevVal;
			refreshLayoutIfNeeded(lastImgViewerModel);

			refreshNavigation();

			scrollByPanels(e, usesCurvedScroll, rot);
		}

		// Runs whether or not the scroll position moved.
		clearPanelSelection(vpm);
	}

	protected void refreshNavigation() {
		// Print sections and stackable collections keep their function state; stackable ones only
		// have their offsets recomputed.
		if (this instanceof PrintableViewingSection || layoutModel.getImageCollection().first().isStackable()) {
			if (layoutModel.getImageCollection().first().isStackable()) {
				layoutModel.getImageViewer().getEventHandler().recomputeOffsets();
			}
			return;
		}

		// Any other section returns the panel function handler to its default state after
		// scrolling.
		FunctionHandler functionHandler = viewer.getViewerFunctions().getPanelModel().getFunctionHandler();

		// reset to default state
		functionHandler.reset();
	}

	protected void applyImageIndex(int scrollValue) {
		ImageCollection collection = layoutModel.getImageCollection();

		// Example: with 20 images, 19 is stored and 20 or -1 is ignored.
		if (scrollValue >= 0 && scrollValue < collection.size()) {
			collection.setLastViewedPosition(scrollValue);
		}
	}

	protected void scrollByPanels(MouseWheelEvent e, boolean usesCurvedScroll, int rotation) {
		// Only wheel events from a scrollable section update the hover state, cutlines and
		// repaint.
		if (e.getSource() instanceof ScrollableViewingSection) {
			ScrollableViewingSection svsec = (ScrollableViewingSection) e.getSource();
			Component comp = findScrollTarget(e, svsec);
			if (comp != null) {
				ImageViewport vp = (ImageViewport) comp;
				// Announces the viewport now under the mouse as hovered, with its current image.
				EventRegistry.dispatch(createHoverEvent(vp));
				// A synthetic mouseMoved lets the viewport's mouse handler react to the new image
				// under an unmoved cursor; stackable collections recompute offsets instead.
				if (!layoutModel.getImageCollection().first().isStackable()) {
					vp.getMouseHandler().mouseMoved(e);
				} else {
					layoutModel.getImageViewer().getEventHandler().recomputeOffsets();
				}
			}
			// Magnifier and cutlines are refreshed even when no viewport lies under the cursor.
			refreshLayoutOverlay();
			CutlineViewportManager.getInstance().refreshCutlines();

			if (usesCurvedScroll) {
				CurvedMprMouseHandler.getInstance().handleMouseEvent(e, rotation);
			}

			viewer.getImageWorkspace().repaint();
		}
	}

	protected void refreshLayoutIfNeeded(ImageViewerModel lastImgViewerModel) {
		// Re-aligns mammography images when the mammo-align tool state is on, so paired views stay
		// aligned after a scroll.
		if (viewer.getViewerFunctions().getPanelModel().getMammoToolState().getMammoAlign()) {
			lastImgViewerModel.getLayoutHelper().alignMammo(true, true);

		}
	}

	protected void scrollSections(int scrollValue, ImageViewerModel lastImgViewerModel) {
		// The held key is compared with configured shortcut characters; the cast to char keeps
		// only the low 16 bits of the key code.
		int key = KeyboardHandler.getFirstKeyDown();
		boolean multiPanel = lastImgViewerModel.getWorkspace().isMultiPanel();
		// One shortcut makes all sections scroll together, the other selects the onScrollChanged
		// path instead.
		var isKeySectionScroll = (char) (key) == KeyboardShortcuts.getShortcut("kbgrabber.SCROLLBOTHVSECTS");
		var isKeySectionScrollMM = (char) (key) == KeyboardShortcuts.getShortcut("kbgrabber.SCROLLBOTHVSECTSMM");
		// propagateScroll runs with the first shortcut held, or while loading in a single-panel
		// workspace when the second shortcut is not held.
		if ((isKeySectionScroll) || (layoutModel.isLoading() && !multiPanel && !isKeySectionScrollMM)) {
			lastImgViewerModel.getEventHandler().propagateScroll(layoutModel, scrollValue);
		} else if (isKeySectionScrollMM || layoutModel.isLoading()) {
			lastImgViewerModel.getEventHandler().onScrollChanged(layoutModel, scrollValue);
		}
	}

	protected Component findScrollTarget(MouseWheelEvent e, ScrollableViewingSection svsec) {
		// Walks up from the deepest component at the event point until it reaches an
		// ImageViewport, or returns null when none is an ancestor.
		Component comp = findDeepestComponent(e, svsec);
		while (!(comp instanceof ImageViewport) && comp != null) {
			comp = comp.getParent();
		}
		return comp;
	}

	protected Component findDeepestComponent(MouseWheelEvent e, ScrollableViewingSection svsec) {
		return SwingUtilities.getDeepestComponentAt(svsec, e.getX(), e.getY());
	}

	protected void clearPanelSelection(ImageViewportModel vpm) {
		FunctionHost2 functionHost = viewer.getViewerFunctions().getPanelModel();
		if (vpm.hasImageState() && vpm.getDicomInformation().scrollable) {
			if (functionHost.getCineContext().isActive()) {
				functionHost.getCineContext().deactivate();
			}
		}
	}

	protected ImageViewportModel findPanelUnderMouse(MouseWheelEvent e) {

		// While a curve context menu with a view is active and the middle button is down, that
		// menu's view is used regardless of the cursor position.
		InteractiveTool activeHandler = viewer.getViewport().getActiveHandler();
		if (activeHandler instanceof CurveContextMenu && activeHandler.getView() != null && SwingUtilities.isMiddleMouseButton(e)) {
			return activeHandler.getView().getModel();
		}
		// Defaults to the focused viewport when the cursor is not over any viewport.
		ImageViewportModel vpm = layoutModel.getFocusedViewportModel();
		Point loc = e.getLocationOnScreen();
		// The event's screen location is converted into this panel's coordinates, because
		// findComponentAt works in local coordinates.
		SwingUtilities.convertPointFromScreen(loc, this);
		Component c = findComponentAt(loc);

		if (!(c instanceof ImageViewport)) {
			
			// Climbs to the enclosing viewport when the hit component is an overlay or child
			// inside it.
			while(c.getParent() != null && !(c instanceof ImageViewport)) {
				c = c.getParent();
			}
		}

		if (c instanceof ImageViewport iV) {
			vpm = iV.getModel();
		} // else not a image viewport
		return vpm;
	}

	protected void updateSeriesSelection(boolean mod) {
		// A plain wheel turn closes an open curve context menu, but only while the selection state
		// is unlocked.
		InteractiveTool activeHandler = viewer.getViewport().getActiveHandler();
		// With Alt held the menu stays open, because Alt-wheel zooms the image behind it.
		if (!mod && activeHandler instanceof CurveContextMenu && !viewer.getViewerContext().getSelectionState().isLocked()) {

			CurveContextMenu curveContextMenu = (CurveContextMenu) activeHandler;
			if (curveContextMenu.getMouseHandler() != null) {
				// cleanup previous handler
				viewer.getViewport().handleEvent((ViewEvent) null);
			}

			curveContextMenu.close();
		}

	}

	protected HangingProtocol getHangingProtocol() {
		// The primary protocol is used unless the active viewport shows an image whose modality it
		// does not cover.
		HangingProtocolList hpEditor = viewer.getHangingProtocol();
		HangingProtocol hp = hpEditor.getPrimaryProtocol();
		ImageViewportModel vpm = viewer.getViewerContext().getWorkspaceModel().getActiveElement();
		if (vpm != null && vpm.getDicomInformation() != null) {
			DicomImage image = vpm.getDicomInformation();

			// A protocol matches when its main study modality equals the image's modality or is
			// "*". Otherwise one is looked up by modality, study UID and DICOM object.
			if (hp == null || (
				!hp.getStudyDefinition().getMainStudyModality().equals(image.modality) && !hp.getStudyDefinition().getMainStudyModality().equals("*")))
				hp = hpEditor.findProtocolFor(image.modality, image.studyUid, image.dicomObject);
		} else {
			// Without an active image there is nothing to match, so the primary protocol is
			// returned, possibly null.
			hp = hpEditor.getPrimaryProtocol();
		}
		return hp;
	}

	protected void setDisplayModeByWheel(MouseWheelEvent e, ImageViewportModel vpm) {
		// A positive rotation (wheel towards the user) selects display mode 4; otherwise mode 3.
		if (e.getWheelRotation() > 0) {
			vpm.getViewingSection().getImageViewer().setDisplayMode(4);
		} else {
			vpm.getViewingSection().getImageViewer().setDisplayMode(3);
		}
	}

	protected void navigateSeries(MouseWheelEvent e) {
		// set display mode for this section
		final boolean printableSection = this instanceof PrintableViewingSection;
		// Captured before the series change so the mammo re-alignment uses the viewer model that
		// was active at the time of the event.
		final ImageViewerModel lastImgViewerModel = layoutModel.getImageViewer();
		DicomDataModel dataModel = viewer.getImageList().getDicomDataModel();
		// Series navigation is off in print preview and when only one series is loaded.
		if (printableSection || dataModel.getNumberOfSeries() == 1) {
			// ignore scroll series if print preview or only one series
			return;
		}
		ImageCollection fisrt = getLayoutModel().getImageCollection();
		// An empty section has no current series to step from.
		if (fisrt == null || fisrt.size() == 0) {
			return;
		}
		Series currentSeries = null;
		// A positive rotation steps forward in the data model's series order, any other rotation
		// steps back; at either end the result is null and nothing changes.
		if (e.getWheelRotation() > 0) {
			currentSeries = findNextSeries(dataModel, fisrt);
		} else {
			currentSeries = findPreviousSeries(dataModel, fisrt);
		}

		// replace current series with new series
		if (currentSeries != null) {
			// Runs the same action as a manual series assignment, putting the found series into
			// this section's model.
			ViewingSectionAction change = new ViewingSectionAction("BaseViewingSection", currentSeries, getLayoutModel());
			change.actionPerformed(null);
			// Adjust mouse handler to new layout
			refreshLayoutIfNeeded(lastImgViewerModel);
		}

		// An open curve menu is refreshed so its entries match the new series, even when no series
		// change happened.
		if (viewer.getViewport().getActiveHandler() instanceof CurveContextMenu curveMenu) {
			curveMenu.refreshMenu();
		}
	}

	protected Series findPreviousSeries(DicomDataModel dataModel, ImageCollection fisrt) {
		// Keeps the series seen just before each candidate and stops once a non-null match is
		// found. Example: [A,B,C] with current B gives A; current A gives null.
		Series result = null;
		Series previousSeries = null;
		Series currentSeries = null;
		for (Enumeration<Series> e = dataModel.getAllSeries(); e.hasMoreElements() && result == null;) {
			previousSeries = currentSeries;
			currentSeries = e.nextElement();

			// A match on the first series yields null, so scrolling up from the first series does
			// nothing.
			if (currentSeries.isSameSeries(fisrt)) {
				result = previousSeries;
			}
		}
		return result;
	}

	protected Series findNextSeries(DicomDataModel dataModel, ImageCollection fisrt) {
		// Example: [A,B,C] with current B returns C; current C returns null because nothing
		// follows it.
		Series nextSeries = null;
		for (Enumeration<Series> e = dataModel.getAllSeries(); e.hasMoreElements();) {
			// The element after a match is consumed without being tested, and the loop continues
			// to the end of the enumeration.
			if (e.nextElement().isSameSeries(fisrt) && e.hasMoreElements()) {
				nextSeries = e.nextElement();
			}
		}
		return nextSeries;
	}

	protected boolean usesCurvedScroll(ImageViewportModel vpm, InteractiveTool activeHandler) {
		// True for a curved-MPR image with an active MPR renderer, or whenever the curved-MPR
		// editor tool is active, whatever the image.
		boolean isCurvedImage = vpm.getDicomInformation() instanceof CurvedMprModel;
		boolean isMPRActive = vpm.getMprRenderer() != null;
		boolean mprTool = activeHandler instanceof CurvedMPREditorHandler;
		return isCurvedImage && isMPRActive || mprTool;
	}

	protected void handleWheelOnPanel(MouseWheelEvent e, ImageViewportModel vpm) {

		// Zoom is skipped in hanging display mode and for viewports without image state.
		if (!viewer.getViewerContext().isHangingDisplay() && vpm.hasImageState()) {
			final InteractiveTool activeHandler = viewer.getViewport().getActiveHandler();
			// A global switch chooses between the fixed 12.5% legacy zoom and the controller zoom
			// with the configurable speed.
			if (isLegacyZoom()) {
				handleZoomOnPanel(e, vpm, activeHandler);
			} else {
				handleCurveZoom(e, vpm, activeHandler);
			}
		}
	}

	boolean isLegacyZoom() {
		return ZoomController.useLegacyZoom;
	}

	private void handleCurveZoom(MouseWheelEvent e, ImageViewportModel vpm, InteractiveTool curveMenu) {
		// Zooms only when the active tool is a curve context menu backed by a
		// MouseInteractionHandler; otherwise Alt-wheel does nothing.
		if (curveMenu instanceof CurveContextMenu) {
			InteractiveTool mouseHandler = ((CurveContextMenu) curveMenu).getMouseHandler();

			if (mouseHandler instanceof MouseInteractionHandler) {
				final int index = vpm.getIndex();

				Point location = (Point) e.getPoint().clone();
				ImageViewport vp = getPanels()[index];
				// The event point is in this panel's coordinates and must be converted into the
				// target viewport's coordinates before mapping to the image. vpm's index must be
				// valid in panels.
				Point imagePoint = SwingUtilities.convertPoint(this, location, vp);

				// center of the zoom
				final ImageState imageState = vpm.getImageState();
				// Maps the cursor to image space so the zoom stays centred on the pixel under the
				// mouse.
				Point2D.Double center = imageState.getDisplayArea().screenToImagePoint(imageState.getPixelDataState(), imagePoint);

				// Wheel away from the user (rotation 0 or negative) zooms in.
				boolean isZoomIn = e.getWheelRotation() <= 0;
				ZoomController zoomController = new ZoomController((MouseInteractionHandler) mouseHandler);
				zoomController.applyZoom(isZoomIn, imageState, center, ZOOM_SPEED_MOUSE_WHEEL);
				zoomController.selectAt(vp, imagePoint);
			}
		}
	}

	private void handleZoomOnPanel(MouseWheelEvent e, ImageViewportModel vpm, InteractiveTool activeHandler) {
		final int index = vpm.getIndex();

		// The viewport index is used directly as an index into panels, so the model must belong to
		// this grid.
		ImageState imageState = vpm.getImageState();
		DisplayAreaState dA = imageState.getDisplayArea();
		Point location = (Point) e.getPoint().clone();
		ImageViewport vp = getPanels()[index];
		Point imageLocation = SwingUtilities.convertPoint(this, location, vp);
		// Cursor position in image coordinates, used as the fixed point of the zoom.
		Point2D.Double imageP = dA.screenToImagePoint(imageState.getPixelDataState(), imageLocation);

		// Absolute target zoom, e.g. 2.0 becomes 2.25 (in) or 1.75 (out).
		double zoom = computeWheelZoom(e, dA);

		final FunctionHandler functionHandler = viewer.getViewerFunctions().getPanelModel().getFunctionHandler();
		// When the function handler owns this image state it receives only the difference, e.g.
		// 2.25-2.0=0.25, and the display area is not zoomed here.
		if (functionHandler.isHandling(imageState)) {
			functionHandler.zoomBy(zoom - dA.getZoom());
		} else {
			if (activeHandler instanceof CurveContextMenu curveMenu
			 && curveMenu.getMouseHandler() instanceof MouseInteractionHandler mouseHandler) {
				// Pending drag movement of the curve menu's handler is applied first, so the zoom
				// starts from the current pan position.
				mouseHandler.applyDragDelta();
			}
			// Zooms around the cursor's image point, then passes the same absolute zoom to the
			// curved view and the function handler, and finally redraws the cutlines.
			dA.zoomAt(zoom, imageP);
			applyCurvedZoom(vpm, zoom);
			functionHandler.applyZoom(zoom, null, imageLocation);
			CutlineViewportManager.getInstance().refreshCutlines();
		}
	}

	/**
	 * Only curved-MPR images have a separate view model whose zoom has to follow the display area.
	 */
	protected void applyCurvedZoom(ImageViewportModel vpm, double zoom) {
		if (vpm.getDicomInformation() instanceof CurvedMprModel) {
			final ViewModel model = curvedViewModelOf(vpm);
			model.changeZoom(computeZoomFactor(vpm, zoom, model));
		}
	}

	protected double computeZoomFactor(ImageViewportModel vpm, double zoom, final ViewModel model) {
		// Converts the display zoom into the curved view's scale relative to the viewport size.
		return CurvedMprUtils.computeFitScale(zoom, vpm.getViewportSize(), model);
	}

	protected ViewModel curvedViewModelOf(ImageViewportModel vpm) {
		// Reads the view model from the MPR renderer, so the viewport must have one.
		return vpm.getMprRenderer().getContext();
	}

	private double computeWheelZoom(MouseWheelEvent e, DisplayAreaState dA) {
		// One notch changes the zoom by 12.5% of its current value, so steps are relative. Out
		// then in is not symmetric: 2.0 becomes 1.75 and then 1.96875.
		double zoom = dA.getZoom();
		double zoomDelta = 0.125; // zoom by 12.5 %
		// Positive rotation zooms out; zero or negative zooms in.
		if (e.getWheelRotation() > 0) {
			zoom -= zoom * zoomDelta;
		} else {
			zoom += zoom * zoomDelta;
		}
		return zoom;
	}

	RVEvent createHoverEvent(ImageViewport vp) {
		// Hover event of type IMAGE_HOVERED carrying the viewport's current image, with null as
		// its second argument.
		return new ImageHoverEvent(ImageHoverEvent.ImageHoverType.IMAGE_HOVERED, null, vp.getImage());
	}

	public void addPanel(final ImageViewport panel, final GridBagConstraints constraints) {

		// Adds the viewport to the grid-bag content panel with the caller's constraints; relayout
		// clears these additions on every rebuild.
		contentPanel.add(panel, constraints);
	}
}
