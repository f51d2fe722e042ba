package com.fenvonor.jiveX.viewer.features.curvedmpr.commands;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.events.FunctionPanelEvent;
import com.fenvonor.jiveX.viewer.events.EventDispatcher;
import com.fenvonor.jiveX.viewer.viewing.ViewingEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMPRLineGraphicObject;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprState;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CutLinesVisibility;
import com.fenvonor.jiveX.viewer.features.view.state.DefaultViewData;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CrossSectionSeriesFactory;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.StraightenedSeriesFactory;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.StretchedSeriesFactory;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;
import com.fenvonor.jiveX.viewer.model.imagelist.FlavorCache;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

/**
 * Switches viewports into curved MPR mode and manages the curved MPR tools.
 *
 * <p>Observers are notified when the current initialization is cancelled
 * via {@link #publishUpdate()}.</p>
 */
public class CurvedMprController extends Observable {

	/**
	 * Subclasses overriding registerHandlers run it from this constructor, before their own fields
	 * are initialized.
	 */
	static final Logger logger = LoggerFactory.getInstance("jx.vb.curvedMPR");

	private ModelAccessor viewer;
	private ViewModel renderer;

	public CurvedMprController(ModelAccessor viewer) {
		this.setViewer(viewer);
		registerHandlers(viewer);
	}

	/**
	 * When a {@link CurvedMprController} is instantiated, this object registers handlers
	 * for create and retain curved mpr series.
	 *
	 * @param viewer
	 */
	protected void registerHandlers(ModelAccessor viewer) {
		FlavorCache imageList = viewer.getMainAccessor().getImageList().getFlavorCache();
		imageList.registerProducer(new StretchedSeriesFactory());
		imageList.registerProducer(new StraightenedSeriesFactory());
		imageList.registerProducer(new CrossSectionSeriesFactory());
	}

	/**
	 * short cut
	 * @param mode
	 * @param view
	 */
	public void show(ViewModel.Mode mode, ViewingSectionModel view) {
		display(mode, null, view, null);
	}

	/**
	 *
	 * @param mode
	 * @param view
	 * @param runAfterwards this runnable will be run, when initializing curvedMPR is done.
	 */
	public void showWithCallback(final ViewModel.Mode mode, final ViewingSectionModel view, final Runnable runAfterwards) {
		display(mode, null, view, runAfterwards);
	}

	/**
	 * Switches the view to curved MPR.
	 *
	 * @param mode
	 * @param renderer
	 * @param view
	 * @param runAfterwards this runnable will be run, when initializing curvedMPR is done.
	 */
	public void display(final ViewModel.Mode mode, final ViewModel renderer, final ViewingSectionModel view,
						final Runnable runAfterwards) {

		// A locked viewport ends the call before any state changes, and runAfterwards is not run.
		ImageViewportModel panel = resolvePanel(view);
		if (panel.isLocked()) {
			return;
		}

		EventDispatcher.fire(FunctionPanelEvent.FunctionPanelEventType.STOP_MAGNIFYING_GLASS);
		// The renderer must be set before startInitThread, because the thread reads this field on
		// each access rather than keeping a copy.
		configureRenderer(mode, renderer, view, panel);
		// The section is forced to a 1x1 matrix, and the init thread then targets viewport 0.
		resetViewSettings(view);
		// The thread may still be waiting when this returns, so refreshView runs before the curved
		// images are in place.
		startInitThread(view, runAfterwards); // may run async!
		refreshView();
	}

	/**
	 * Uses the given renderer, or creates a new {@link ViewModel} from <code>view</code> and <code>panel</code>
	 * if it is <code>null</code>, and sets the given mode on it.
	 *
	 * @param mode
	 * @param renderer
	 * @param view
	 * @param panel
	 */
	protected void configureRenderer(final ViewModel.Mode mode, final ViewModel renderer,
									 final ViewingSectionModel view, ImageViewportModel panel) {
		if (renderer != null) {
			this.renderer = renderer;
		} else {
			this.renderer = createViewModel(view, panel);
		}
		this.renderer.setMode(mode);
	}

	protected void refreshView() {
		AnnotationEditor panelContainer = getPanelContainer();
		// Curve editing is finished only when the active handler is a curve editor whose curve is
		// complete.
		if (panelContainer.getActiveHandler() instanceof CurvedMPREditorHandler activeHandler) {
			if (activeHandler.isCurvedEditingState()) {
				activeHandler.finishEditing();
			}
		}
	}

	/**
	 * @return the selected viewport of the current viewing section, or the first viewport of <code>view</code>.
	 */
	protected ImageViewportModel resolvePanel(ViewingSectionModel view) {
		ViewingSectionModel leadingView = getSourceView();
		if (leadingView == null) {
			leadingView = view;
		}
		// With no selected viewport, view must have at least one viewport.
		ImageViewportModel leadingPanel = leadingView.getFocusedViewportModel();
		if (leadingPanel == null) {
			leadingPanel = view.getViewportModel(0);
		}
		return leadingPanel;
	}


	/**
	 * @param view
	 * @param runAfterwards the runable to invoke when curved mpr series is loaded into viewport.
	 */
	protected void startInitThread(ViewingSectionModel view, Runnable runAfterwards) {
		ImageViewportModel selectionViewport = view.getViewportModel(0);
		InitThread initThread = new InitThread(selectionViewport, runAfterwards);
		this.addObserver(initThread);
		initThread.start(); // async!
	}

	private static void resetViewSettings(ViewingSectionModel view) {
		view.setMatrixDimension(1, 1);
		view.setLockedMode(false);
		view.setShowScouts(false);
	}

	/**
	 * This thread waits until a CurvedMPRSeries is available and when ready,
	 * set the actual imagecollection into panel.
	 */
	private class InitThread
			extends Thread
			implements Observer {

		private final ImageViewportModel panel;
		private ImageCollection curvedCollection;
		private Runnable onComplete = null;
		CurvedMprView curvedOverlay = null;
		private volatile boolean cancelled = false;

		public InitThread(ImageViewportModel selectionViewport, Runnable runAfterwards) {
			super("InitCurvedMPRThread");
			panel = selectionViewport;
			onComplete = runAfterwards;
		}

		@Override
		public void run() {
			// Cancellation is re-checked between each slow step, so a publishUpdate call stops the
			// work at the next check.
			if (cancelled) {
				return;
			}
			// The loop re-checks isLoaded after every wake-up, so only a loaded renderer lets the
			// thread go on. An interrupt is logged and the wait resumes.
			// Waiting needs the renderer's monitor. Whoever marks it loaded must notify on that same
			// object, or this thread keeps waiting.
			synchronized (renderer) {
				while (!renderer.isLoaded()) {
					try {
						renderer.wait();
					} catch (InterruptedException ex) {
						logger.debug(ex);
					}
				}
			}
			if (cancelled) {
				return;
			}
			ToolBox2.refreshViewports(getViewer());
			if (cancelled) {
				return;
			}
			// Series lookup and flavor fetch run under the shared DefaultViewData lock, so they
			// are serialized with other code holding that lock.
			synchronized (DefaultViewData.getInstance()) {
				if (cancelled) {
					return;
				}

				Series series = renderer.getSeries();
				// With no series, or an incomplete one, the thread ends without setting images,
				// and runAfterwards is not run.
				if (series == null || !series.isSeriesComplete()) {
					return;
				}
				final FlavorCache flavorCache = getViewer().getMainAccessor().getImageList().getFlavorCache();

				FlavorCache.Flavor flavor;
				// Any mode other than STRAIGHTENED or CROSS_SECTION falls back to the stretched
				// flavor.
				switch (renderer.getMode()) {
					case STRAIGHTENED:
						flavor = FlavorCache.Flavor.CURVED_MPR_STRAIGHTENED;
						break;
					case CROSS_SECTION:
						flavor = FlavorCache.Flavor.CURVED_MPR_CROSS_SECTION;
						break;
					default:
						flavor = FlavorCache.Flavor.CURVED_MPR_STRETCHED;
				}

				ImageCollection tomoImages = flavorCache.getImageCollection(series.getSeriesInstanceUID(), flavor);
				curvedCollection = new ImageCollection(tomoImages);
			}
			if (cancelled) {
				return;
			}
			// An empty collection ends the thread with only a debug log, and runAfterwards is not
			// run.
			if (curvedCollection != null && curvedCollection.size() > 0) {
				CurvedMprModel currentCurve = (CurvedMprModel) curvedCollection.getImage(0);
				renderer.setImages(curvedCollection);
				curvedOverlay = new CurvedMprView(renderer, panel, currentCurve);

				// Both invokeLater calls are queued on the EDT in order, so CurvedMprThumbnailTask runs before
				// the collection and overlay are set on the panel.
				postCurvedImage(curvedCollection.getImage(0), curvedOverlay, panel.getViewportSize());

				if (cancelled) {
					return;
				}

				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						if (curvedOverlay != null) {
							panel.getViewingSection().setImageCollection(curvedCollection);
							panel.setCurvedMprView(curvedOverlay);
							panel.getImageState().getDisplayArea().zoomTo(renderer.getZoom());

							getViewer().getMainAccessor().getViewerFunctions().refreshPanels();

							if (onComplete != null) {
								onComplete.run();
							}
						}

					}
				});

				if (cancelled) {
					return;
				}

				// After this the thread no longer gets cancellations, but the EDT task already
				// queued still runs.
				deleteObserver(this);
			} else {
				logger.debug("CurvedImageCollection is empty!");
				return;
			}
		}

		@Override
		public void update(Observable o, Object data) {
			// Observable.notifyObservers iterates over a copy of its observers, so removing this
			// observer inside update is allowed.
			cancelled = true;
			o.deleteObserver(this);
		}
	}

	public void activate() {
		ImageViewportModel panel = getViewer().getWorkspaceModel().getActiveElement();
		if (panel != null) {
			// Only an unlocked focused viewport that shows a CurvedMprModel gets the curved cursor
			// and a repaint.
			boolean isCurved = panel.getDicomInformation() instanceof CurvedMprModel;
			if (panel.isLocked() || !isCurved) {
				return;
			}
			getToolbar().onCursorChanged(getCurvedCursor());
			// Redraws the viewport (the orientation event repaints without reloading pixels).
			panel.firePropertyOrientation();
			panel.resetCineLoop();
		}
	}

	/**
	 * Posts the curved image to the viewer on the EDT.
	 * @param image
	 * @param view
	 * @param viewportSize
	 */
	private void postCurvedImage(DicomImage image, CurvedMprView view, Dimension viewportSize) {
		SwingUtilities.invokeLater(new CurvedMprThumbnailTask(getViewer(), image, viewportSize, view));
	}

	public void publishUpdate() {
		getSessionState().activate();
		// Without setChanged, Observable.notifyObservers does nothing. The cut-line state is
		// cleared before running InitThreads are cancelled.
		setChanged();
		notifyObservers();
	}

	@SuppressWarnings("deprecation")
	public void resetCurvedView() {
		MainAccessor viewer = getMainAccessor();
		// Flavors for the displayed series are removed before the cine speed slider and session state
		// are reset.
		updateTitle(viewer);
		viewer.getViewerFunctions().getPanelModel().getCineContext().getSpeedModel().setValue(41);

		resetState();

		AnnotationEditor panel = viewer.getViewport();
		InteractiveTool handler = panel.getActiveHandler();
		if (handler != null) {
			if (handler instanceof CurvedMPREditorHandler curvedHandler) {
				curvedHandler.cancelEditing();
			}

			panel.resetHandler();
			viewer.getImageWorkspace().repaint();
		}
	}

	protected void updateTitle(MainAccessor viewer) {
		ImageViewportModel panel = getSelectedPanel(viewer);
		if (panel != null && panel.hasImageState()) {
			DicomImage image = panel.getDicomInformation();

			String seriesLabel;
			// A CurvedMprModel is checked first and uses its own series label. Straightened and
			// tomosynthesis/curve images are keyed by the UID of their source series.
			if (image instanceof CurvedMprModel) {
				seriesLabel = image.seriesDescription;

			} else if (image.isStraightened()) {
				seriesLabel = getOriginalSeries(image).getSeriesInstanceUID();

			} else if (image.isTomosynthesisOrCurve()) {
				seriesLabel = getVolumeSeries(image).getSeriesInstanceUID();

			} else {
				seriesLabel = image.seriesDescription;
			}

			getImageList(viewer).removeSeriesFlavors(seriesLabel);
		}
	}

	/**
	 * Switches the active handler between the curve editor and the curved view tool.
	 */
	public void switchTool() {
		final AnnotationEditor panelContainer = getPanelContainer();
		InteractiveTool activeHandler = panelContainer.getActiveHandler();

		// In curved mode only a CurveContextMenu handler is updated. A null layout leaves it
		// untouched.
		if (isCurvedMode()) {
			if (activeHandler instanceof CurveContextMenu curvePanel) {
				ImageViewport panel = createMprLayout(getMainAccessor());
				CurvedMPRLineGraphicObject view = createCurvedLayout(panel);
				if (view != null) {
					curvePanel.setView(panel);
					curvePanel.setAnnotation(view);
					curvePanel.refreshMenu();
				}
			}

		} else {
			// start curved tool
			panelContainer.setActiveHandler(createCurvedPanel(activeHandler));
		}
		// Both branches reset the session state and dispatch a ViewingEvent.
		resetState();
		EventRegistry.dispatch(new ViewingEvent());
	}

	private void resetState() {
		getSessionState().deactivate();
		getSessionState().applyVisibility(false);
	}

	public void toggleRendering() {
		if (isCurvedActive()) {
			final AnnotationEditor panelContainer = getPanelContainer();
			// While curved MPR is active, the active handler must be a CurvedMPREditorHandler, or
			// this cast throws ClassCastException.
			CurvedMPREditorHandler handler = (CurvedMPREditorHandler) panelContainer.getActiveHandler();

			// An incomplete curve is cancelled and a complete one is completed. After that a fresh
			// CurveContextMenu replaces the handler.
			if (!handler.isCurvedEditingState()) {
				handler.cancelEditing();

			} else {
				handler.completeEdit();
			}
			// reactivate
			panelContainer.setActiveHandler(createCurvedView(panelContainer));
		}
	}

	/**
	 * Creates a new {@link ViewModel} for the image shown in the given panel.
	 *
	 * @param view
	 * @param panel the viewport of the series to visualize
	 * @return
	 */
	protected ViewModel createViewModel(final ViewingSectionModel view, ImageViewportModel panel) {
		return new ViewModel(panel.getDicomInformation(), view);
	}

	protected ViewingSectionModel getSourceView() {
		return getViewer().getWorkspaceModel().getActiveDisplayModel();
	}

	protected Cursor getCurvedCursor() {
		return CursorFactory.getWindowCursor();
	}

	protected CutLinesVisibility getSessionState() {
		return CutLinesVisibility.getInstance();
	}

	protected Series getVolumeSeries(DicomImage image) {
		return VolumeRenderingSupport.findMatchingSeries(image);
	}

	protected FlavorCache getImageList(MainAccessor viewer) {
		return viewer.getImageList().getFlavorCache();
	}

	protected Series getOriginalSeries(DicomImage image) {
		return MPRUtilities.getOriginalSeries(image);
	}

	protected ImageViewportModel getSelectedPanel(MainAccessor viewer) {
		return viewer.getViewerContext().getWorkspaceModel().getActiveElement();
	}

	protected com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor getPanelContainer() {
		return getMainAccessor().getViewport();
	}

	protected CurveContextMenu createCurvedView(AnnotationEditor view) {
		return new CurveContextMenu(view.getViewer(), view.getDisplaySettings());
	}

	protected CurvedMPREditorHandler createCurvedPanel(InteractiveTool panel) {
		return new CurvedMPREditorHandler(panel.getContext());
	}

	protected MainAccessor getMainAccessor() {
		return getViewer().getMainAccessor();
	}

	protected CurvedMPRLineGraphicObject createCurvedLayout(ImageViewport imageState) {
		return CurvedMprUtils.findCurvedState(imageState);
	}

	protected ImageViewport createMprLayout(MainAccessor mainAccessor) {
		return CurvedMprUtils.findViewportWithCurve(mainAccessor.getCurrentImageView(), 24);
	}

	protected boolean isCurvedActive() {
		return CurvedMprState.getInstance().isCurvedRenderer();
	}

	protected boolean isCurvedMode() {
		// Curved mode counts as on when the curve editor is active or the current viewport shows a curve.
		return isCurvedActive() || CurvedMprState.getInstance().isCurrentViewportCurved();
	}

	protected CursorChangeListener getToolbar() {
		return getViewer().getMainAccessor().getViewport().getActiveHandler().getContext();
	}

	protected ViewModel getRenderer() {
		return renderer;
	}

	protected ModelAccessor getViewer() {
		return viewer;
	}

	protected void setViewer(ModelAccessor viewer) {
		this.viewer = viewer;
	}

}
