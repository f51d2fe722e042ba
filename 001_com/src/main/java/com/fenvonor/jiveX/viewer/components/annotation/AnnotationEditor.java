/*
 * Routes mouse events from image viewports to a single active InteractiveTool and lets the start
 * methods swap that tool, each going through setActiveHandler. A swap detaches the outgoing tool
 * (update, then listener removal), runs exit steps for screenshot or curved-MPR handlers, attaches
 * the new tool and fires an editorHandler property change. When a tool reports completion through
 * handleEvent, the finished annotations go out as ANNOTATION_ENDED to the registered layers, which
 * are kept ordered by mode. The editor then falls back to the default CurveContextMenu tool.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.ShutterType;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.ad.ab.textannotation.TextAnnotationCreationEditor;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.AnnotationEvent;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.ViewerFunction;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.repeat.AnnotationCache;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.AutomaticImageRegistration;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.ImageRegistrationManager;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

/*
 * Forwards mouse input to the active interactive tool and dispatches annotation events
 * to the registered viewer functions.
 */
public class AnnotationEditor implements MouseMotionListener, MouseListener, ViewEventListener {
	/**
	 * Property name of the change event that setActiveHandler fires; its old and new values are
	 * the previous and the new tool.
	 */
	public static final String EDITOR_HANDLER_PROPERTY = "editorHandler";

	public static final double[] EMPTY_VALUES = new double[0];

	private FunctionHandler viewer;
	/**
	 * Receives every forwarded mouse event; each forwarding method checks it for null before
	 * calling it.
	 */
	InteractiveTool activeHandler;

	private CursorChangeListener displaySettings;

	/**
	 * Created on the first addPropertyChangeListener call; until then firePropertyChange returns
	 * at once.
	 */
	private EventListenerList listenerList = null;

	/**
	 * Kept sorted by descending getMode() with no duplicates; dispatchEvent calls the layers in
	 * this order.
	 */
	private final ArrayList<ViewerFunction> layers = new ArrayList<ViewerFunction>();

	private NamedPropertyListener viewerBeanListener;

	/**
	 * The initial tool is installed before any property listener can exist, so no editorHandler
	 * change for it reaches anyone.
	 */
	public AnnotationEditor(FunctionHandler viewer, CursorChangeListener displaySettings) {
		this.viewer = viewer;
		this.displaySettings = displaySettings;
		this.setActiveHandler(new CurveContextMenu(viewer, this.displaySettings));

		viewerBeanListener = new FullscreenCloseListener(this);
		EventRegistry.register(RVEventGroup.ViewerBean, this.viewerBeanListener);
	}

	public void startMarker(ShutterType type, Color color) {
		setActiveHandler(new ShutterTool(type, displaySettings, color));
	}


	public void startGraphicAnnotation(AnnotationType type, boolean immutability, boolean measurements, boolean handle, boolean selectable, Color color) {
		// An outgoing AnnotationTool is updated here, and detachHandler inside setActiveHandler
		// calls update() on it once more.
		if (activeHandler instanceof AnnotationTool) {
			AnnotationTool currentHandler = (AnnotationTool) activeHandler;
			currentHandler.update();
		}
		this.setActiveHandler(
				new AnnotationTool(type, immutability, measurements, handle, selectable, color, displaySettings));
		// Fired after the switch with a null parameter, so layers already see the new tool as
		// active.
		this.fireEvent("GRAPHIC_ANNOTATION_STARTED", null);
	}

	public void startTextAnnotation(String type, boolean immutability, boolean measurements, boolean handle, int selectable,
		Color color) {
		this.setActiveHandler(
				new AnnotationTool2(type, immutability, measurements, handle, selectable, color, displaySettings));
		this.fireEvent("TEXT_ANNOTATION_STARTED", null);
	}

	public void startTextEditor(Color color, boolean control, TextAnnotationCreationEditor annotationTool) {
		// The tool is installed and attached as listener before begin() runs.
		this.setActiveHandler(annotationTool);
		annotationTool.begin(color, control);
		this.fireEvent("TEXT_ANNOTATION_STARTED", null);
	}

	public void onSingleClick() {
		// a second click within 400 ms counts as a double click
		long delta = System.currentTimeMillis() - InteractiveTool.getLastEventTime();
		// Example: last event at 1000 ms and now at 1350 ms gives a delta of 350, below 400, so
		// the click counts as a double click and nothing happens.
		boolean doubleClicked = (delta < 400L) ? true : false;
		if (InteractiveTool.isKeyBlocked() || doubleClicked)
			return;
		// While the flag stays set, later calls return early and no second ZoomDragInteraction is
		// created.
		InteractiveTool.setKeyBlocked(true);
		setActiveHandler(new ZoomDragInteraction(displaySettings, viewer));
	}

	public void startRegionTool() {
		// Both registration objects come from the registration panel of the workspace's active
		// function host (its registration commands hold them), so an active host must exist here.
		ImageRegistrationMouseHandler regionTool = createRegistrationHandler(
			viewer.getModelAccessor().getMainAccessor().getImageWorkspace().getActiveModel().getImageRegistrationPanel().
				getRegistrationModel(),
			viewer.getModelAccessor().getMainAccessor().getImageWorkspace().getActiveModel().getImageRegistrationPanel().
				getRegistrationController());
		setActiveHandler(regionTool);
		// Called only after the handler is installed as the active tool.
		regionTool.updateValidityMessages();
	}

	/**
	 * Package-private factory; the handler shares the editor's display settings.
	 */
	ImageRegistrationMouseHandler createRegistrationHandler(ImageRegistrationManager manager, AutomaticImageRegistration automatic) {
		return new ImageRegistrationMouseHandler(displaySettings, manager, automatic);
	}

	public void startPanelTool(Container panel) {
		this.viewer.getActiveViewport().getModel().hideLoading();
		this.setActiveHandler(new MagniglassInteraction(displaySettings, viewer, panel));
	}

	public void startSelectTool() {
		ViewportMouseHandler handler = new ViewportMouseHandler(displaySettings, viewer);
		// The screenshot is taken before installation; setActiveHandler calls exitScreenshotMode
		// once a different handler type replaces this one.
		handler.takeScreenshot();
		setActiveHandler(handler);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (activeHandler != null)
			activeHandler.mouseClicked(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (activeHandler != null)
			activeHandler.mouseEntered(e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (activeHandler != null)
			activeHandler.mouseExited(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (activeHandler != null)
			activeHandler.mouseMoved(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (activeHandler != null)
			activeHandler.mouseReleased(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The event source must be an ImageViewport, or the cast throws. A cutline hit skips
		// focusing and Ctrl toggling, but the press is still passed on to the tool below.
		ImageViewport c = (ImageViewport) e.getSource();
		ImageViewportModel model = c.getModel();

		boolean result = CutlineViewportManager.getInstance().checkCutlineHit(e, c.getComponentAt(e.getPoint()), model);
		if (!result) {
			model.gainFocus();

			// Ctrl-click focuses the viewport and also flips its selected flag.
			if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
				toggleSelection(model);
			}
		}

		// The magnifier receives the press in every mode, including navigate-key-only mode.
		if (activeHandler instanceof MagniglassInteraction) {
			activeHandler.mousePressed(e);
		}
		// In navigate-key-only mode most tools fall back to the default tool
		else if (activeHandler != null) {
			if (MouseInteractionHandler.isNavigateKeyOnly() && !(activeHandler instanceof CurveContextMenu)
					&& !(activeHandler instanceof ViewportMouseHandler)
					&& !(activeHandler instanceof AnnotationCache)) {

				// The press that triggered the fallback is not forwarded to any tool.
				startDefaultTool();

			} else {
				activeHandler.mousePressed(e);
			}
		}
	}

	private void toggleSelection(ImageViewportModel model) {
		model.setSelected(!model.isSelected());
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (activeHandler != null)
			activeHandler.mouseDragged(e);
	}

	/**
	 * update() lets the outgoing tool finish its work before it stops reporting to this editor.
	 */
	private void detachHandler() {
		if (activeHandler != null) {
			activeHandler.update();
			activeHandler.removeToolListener(this);
		}
	}

	private void attachHandler() {
		if (activeHandler != null) {
			activeHandler.addToolListener(this);
		}
	}

	/**
	 * Only detaches: activeHandler keeps its value, so mouse events still reach it, but it no
	 * longer reports events to this editor.
	 */
	public void resetHandler() {
		detachHandler();
	}

	public FunctionHandler getViewer() {
		return viewer;
	}

	/**
	 * Tools created earlier keep the viewer reference they were constructed with.
	 */
	public void setViewer(FunctionHandler m_viewer) {
		viewer = m_viewer;
	}

	/**
	 * The annotation selection the editor works on: the presentation state of the image in the
	 * active viewport, which selects graphics and clears the selection. Without an image in the
	 * active viewport there is nothing selected, and an empty presentation state stands for it.
	 */
	public PresentationState getSelection() {
		ImageViewport active = viewer.getActiveViewport();
		if (active != null && active.getModel() != null && active.getModel().hasImageState()) {
			return active.getModel().getImageState().getInternalState();
		}
		return new PresentationState();
	}

	public InteractiveTool getActiveHandler() {
		return activeHandler;
	}

	/**
	 * detachHandler acts on the activeHandler field, so it must run before the field is replaced.
	 * Exit hooks run only when the type changes; for example, ViewportMouseHandler to
	 * ViewportMouseHandler skips exitScreenshotMode. The event is fired even when the same tool is
	 * set again.
	 */
	public void setActiveHandler(InteractiveTool interHandler) {
		InteractiveTool oldActiveHandler = this.activeHandler;

		// Detach the current handler before switching to the new one
		resetHandler();
		activeHandler = interHandler;

		if (oldActiveHandler instanceof ViewportMouseHandler && !(activeHandler instanceof ViewportMouseHandler)) {
			((ViewportMouseHandler) oldActiveHandler).exitScreenshotMode();
		}

		if (oldActiveHandler instanceof CurvedMPREditorHandler && !(activeHandler instanceof CurvedMPREditorHandler)) {
			((CurvedMPREditorHandler) oldActiveHandler).finishEditing();
		}
		attachHandler();

		firePropertyChange(new PropertyChangeEvent(this, EDITOR_HANDLER_PROPERTY, oldActiveHandler, interHandler));
	}

	@Override
	public void handleEvent(ViewEvent event) {
		// Called when the active tool reports it is done. For the three annotation tools only the
		// first annotation of their group is announced; a null group announces nothing.
		AnnotationGroup finalAnn = null;
		if (activeHandler instanceof AnnotationTool) {
			finalAnn = ((AnnotationTool) activeHandler).getDrawState();
		} else if (activeHandler instanceof AnnotationTool2) {
			finalAnn = ((AnnotationTool2) activeHandler).getAnnotation();
		} else if (activeHandler instanceof TextAnnotationCreationEditor) {
			finalAnn = ((TextAnnotationCreationEditor) activeHandler).getAnnotationHandle();
		}
		if (finalAnn != null)
			this.fireEvent("ANNOTATION_ENDED", finalAnn.getFirstAnnotation());

		else if (activeHandler instanceof AnnotationCache) {
			AnnotationCache annotationsCache = (AnnotationCache) activeHandler;
			notifyAnnotationsEnded(annotationsCache);
		}

		// The default tool and the default cursor are restored whatever kind of tool finished.
		this.startDefaultTool();
		if (displaySettings != null) {
			displaySettings.onCursorChanged(CursorFactory.getDefaultCursor());
		}
	}

	private void notifyAnnotationsEnded(AnnotationCache cache) {
		// A copy, because the cache's live map shrinks while it is walked.
		Map<ImageViewport, List<AnnotationSet>> annotations = new HashMap<>(cache.getAnnotations());
		// Each viewport's cache entry is removed before its sets are announced. Viewport order
		// follows HashMap iteration and is not fixed.
		annotations.keySet().forEach((final ImageViewport id) -> {
			cache.removeAnnotations(id);
			List<AnnotationSet> annotationList = annotations.get(id);
			annotationList.forEach((AnnotationSet annotation) -> {
				this.fireEvent("ANNOTATION_ENDED", annotation);
			});
		});
	}

	/**
	 * Package-private; used after a tool finishes and for the navigate-key-only fallback in
	 * mousePressed.
	 */
	void startDefaultTool() {
		this.setActiveHandler(new CurveContextMenu(viewer, displaySettings));
	}

	boolean isViewerBusy() {
		// Assumes an active viewport with a model exists.
		return getViewer().getActiveViewport().getModel().getViewingSection().isBusy();
	}

	/**
	 * The mouse tool currently installed (the handler the mouse events go to).
	 */
	public InteractiveTool getMouseTool() {
		return activeHandler;
	}

	public CursorChangeListener getDisplaySettings() {
		return displaySettings;
	}

	/**
	 * Pushes the new settings into the current tool; tools created later take them from this
	 * field.
	 */
	public void setDisplaySettings(CursorChangeListener settings) {
		displaySettings = settings;
		if (activeHandler != null)
			activeHandler.setContext(settings);
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		if (listenerList == null)
			listenerList = new EventListenerList();
		listenerList.add(PropertyChangeListener.class, listener);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		if (listenerList != null)
			listenerList.remove(PropertyChangeListener.class, listener);
	}

	private void firePropertyChange(PropertyChangeEvent event) {
		if (listenerList == null)
			return;
		Object[] listeners = listenerList.getListenerList();
		// EventListenerList stores class and listener in pairs, so the loop steps by 2 from the
		// end, and the listener added last is notified first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PropertyChangeListener.class)
				((PropertyChangeListener) listeners[i + 1]).propertyChange(event);
		}
	}

	public void addLayer(ViewerFunction layer) {
		// Example: modes [5,3,3,1] and a new mode 3. The scan passes 5, 3 and 3, because 3 <= 3,
		// stops before 1 at pos 3, and gives [5,3,3,3,1]. Equal modes go after the existing ones.
		if (!layers.contains(layer)) {
			int pos = 0;
			int z = layer.getMode();
			while (pos < layers.size() && z <= (layers.get(pos)).getMode())
				pos++;
			if (pos < layers.size())
				layers.add(pos, layer);
			else
				layers.add(layer);
		}
	}

	public void removeLayer(ViewerFunction layer) {
		// A layer that is absent leaves the list unchanged.
		if (layers.contains(layer))
			layers.remove(layer);
	}

	public void fireEvent(String action, Object param) {
		dispatchEvent(this, action, param);
	}

	public void dispatchEvent(Object source, String action, Object param) {
		// Every layer receives the same event, built with this editor as its last argument,
		// synchronously on the calling thread. size() is read again on each pass of the loop.
		AnnotationEvent e = new AnnotationEvent(source, action, param, this);
		for (int i = 0; i < layers.size(); ++i) {
			layers.get(i).handleEvent(e);
		}
	}

}
