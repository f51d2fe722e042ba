/*
 * Turns key presses on an image viewport into viewer actions. Up and down step through images via
 * the cine registry and then refresh cutlines. Space hands the press to the annotation tool
 * handlers, and escape either closes fullscreen or deselects all viewing sections through
 * dispatched viewer events. Left and right step through series from the function-panel registry,
 * or step through time series from the viewing-section registry when TimeSeriesManager tracks the
 * viewport's image. Actions are fetched by key from ResourceManager registries on every press and
 * invoked with a null event.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.ViewerEvent.ViewerEventType;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationController;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.annotation.SingleViewEditorHandler;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.sort.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ReconstructionDialog;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;

/**
 * Only keyPressed is overridden, so the other KeyAdapter callbacks keep their empty defaults.
 */
public class KeyNavigationAdapter extends KeyAdapter {

	/**
	 * Supplies the viewer state checked on escape and the image used for the time-series check,
	 * while activateToolListeners works on the event source instead.
	 */
	private ImageViewport panel;

	/**
	 * Constructor.
	 * 
	 * @param panel
	 *            the panel
	 */
	public KeyNavigationAdapter(ImageViewport panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		ResourceActionRegistry cineIVIs = ResourceManager.getRegistry(ResourceKey.VB_CINE);
		// The test is exact equality, so only ALT alone or SHIFT alone bail out. ALT plus SHIFT
		// gives 9, which matches neither mask of 8 or 1, and CTRL matches neither, so those keys
		// are still handled.
		if ((e.getModifiers() == InputEvent.ALT_MASK) || (e.getModifiers() == InputEvent.SHIFT_MASK)) {
			return;
		} else if (e.getKeyCode() == KeyEvent.VK_UP) {
			cineIVIs.getAction("CMD_IMAGENAVPREV").actionPerformed(null);
			// Cutlines are refreshed after each image step so they match the image now shown.
			CutlineViewportManager.getInstance().refreshCutlines();
			e.consume();
		} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			cineIVIs.getAction("CMD_IMAGENAVNEXT").actionPerformed(null);
			CutlineViewportManager.getInstance().refreshCutlines();
			e.consume();
		} else if(e.getKeyCode() == KeyEvent.VK_SPACE) {
			// Space is not consumed here; activateToolListeners consumes it only when it finds an
			// annotation controller.
			activateToolListeners(e);
		} else if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			if(this.panel.getViewer().getViewerState().getFullscreenState().isFullscreen()) {
				closeFullscreen();
			} else {
				deselectAllViewingSections();
			}
		}
		// This second chain runs for every key that did not return above, but only left and right
		// act in it, so up, down, space and escape pass through it untouched.
		if(!isTimeSeriesMode()) {
			ResourceActionRegistry functionIvi = ResourceManager.getRegistry(ResourceKey.VB_FUNCTION_PANEL);
			if(e.getKeyCode() == KeyEvent.VK_LEFT) {
				functionIvi.getAction("CMD_PREVIOUS_SERIES").actionPerformed(null);
				e.consume();
			} else if(e.getKeyCode() == KeyEvent.VK_RIGHT) {
				functionIvi.getAction("CMD_NEXT_SERIES").actionPerformed(null);
				e.consume();
			}			
		} else {
			ResourceActionRegistry functionIvi = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
			if(e.getKeyCode() == KeyEvent.VK_LEFT) {
				functionIvi.getAction(CommandIds.showPreviousTimeSeries).actionPerformed(null);
				e.consume();
			} else if(e.getKeyCode() == KeyEvent.VK_RIGHT) {
				functionIvi.getAction(CommandIds.showNextTimeSeries).actionPerformed(null);
				e.consume();
			}						
		}
	}

	private void deselectAllViewingSections() {
		EventRegistry.dispatch(new ViewerEvent(ViewerEventType.DESELECT_ALL_VIEWINGSECTIONS));		
	}

	private void closeFullscreen() {
		EventRegistry.dispatch(new ViewerEvent(ViewerEventType.CLOSE_FULLSCREEN));		
	}

	/**
	 * Decides whether left and right step time series or plain series; being protected, it can be
	 * overridden.
	 */
	protected boolean isTimeSeriesMode() {
		return TimeSeriesManager.getInstance().isTracked(this.panel.getImage());
	}

	/**
	 * Passes the key press on to the current handler of each annotation controller of the viewport.
	 */
	private void activateToolListeners(KeyEvent e) {
		// The view comes from the event source, not from panel, and the cast throws for a source
		// that is not an ImageViewport.
		ImageViewport view = (ImageViewport) e.getSource();

		// Nothing happens when the model has no series or while the reconstruction dialog is
		// showing.
		if((view.getModel().getSeries() != null) && ! ReconstructionDialog.isDialogShowing()) {
			MouseListener ml[] = view.getMouseListeners();
			for(int i = 0; i < ml.length; i++) {
				if(ml[i] instanceof AnnotationController) {
					InteractiveTool smlp = ((AnnotationController)ml[i]).getCurrentHandler();
					// The handler is bound to this view before it acts, so it works on the
					// viewport that received the key.
					smlp.setComponent(view);
					if(smlp instanceof SingleViewEditorHandler) {
						((SingleViewEditorHandler)smlp).actionPerformed
						(new ActionEvent (e.getSource(),
								KeyEvent.KEY_PRESSED,
								""));
					} else if(smlp instanceof CurveContextMenu) {
						// An unavailable CurveContextMenu gets nothing, yet the key is still consumed
						// below.
						if(CurveContextMenu.isAvailable()) {
							((CurveContextMenu)smlp).setSource(e.getSource());
						}
					}
					// The event is consumed once for each annotation controller found, whatever
					// its handler type.
					e.consume();
				}
			}
		}
	}
}
