package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.contextmenu.ViewerCommandMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.dispatch.MouseActionDispatcher;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * The default tool of the annotation editor: a right click opens the context menu of the viewport
 * (through MouseActionDispatcher, for the current annotation if one is set); every other mouse
 * input goes to its mouse handler, a MouseInteractionHandler on the same function handler.
 */
public class CurveContextMenu extends InteractiveTool {

	private final InteractiveTool mouseHandler;
	private Annotation currentAnnotation;
	/** true from a drag through this tool until the button is released */
	private boolean dragging = false;
	/** the mouse event the menu is opened for, as its opener gives it */
	private MouseEvent event;
	/** whether the view is restored when the fullscreen view closes, as the last close event told */
	private boolean restoreOnClose = false;

	public CurveContextMenu(FunctionHandler functionHandler, CursorChangeListener context) {
		super(context);
		this.mouseHandler = new MouseInteractionHandler(functionHandler, context);
	}

	public InteractiveTool getMouseHandler() {
		return mouseHandler;
	}

	@Override
	public void setView(ImageViewport view) {
		super.setView(view);
		mouseHandler.setView(view);
	}

	/**
	 * The cursor listener (the workspace, handed in after the editor is made) goes to the mouse
	 * handler too, which sets the window, pan and zoom cursors while dragging.
	 */
	@Override
	public void setContext(CursorChangeListener context) {
		super.setContext(context);
		mouseHandler.setContext(context);
	}

	public Annotation getCurrentAnnotation() {
		return currentAnnotation;
	}

	public void setAnnotation(Annotation annotation) {
		this.currentAnnotation = annotation;
	}

	public void setEvent(MouseEvent event) {
		this.event = event;
	}

	public void setRestoreOnClose(boolean restoreOnClose) {
		this.restoreOnClose = restoreOnClose;
	}

	/**
	 * @return true while the mouse is dragged through this tool (between a drag and the release)
	 */
	public boolean isDragging() {
		return dragging;
	}

	/**
	 * The viewport the tool works on: the one set with setView, else the one its mouse handler
	 * last took an event from; null before either.
	 */
	private ImageViewport getTarget() {
		return view != null ? view : mouseHandler.getView();
	}

	/**
	 * @return the layout model (viewing section) of the viewport the tool works on, null without
	 *         one
	 */
	public ViewingSectionModel getGridModel() {
		ImageViewport target = getTarget();
		return target != null && target.getModel() != null ? target.getModel().getViewingSection() : null;
	}

	/**
	 * The image viewer of the viewport the tool works on fits its layout again, e.g. after the
	 * workspace layout changed; nothing happens without a viewport.
	 */
	public void refreshLayout() {
		ImageViewport target = getTarget();
		if (target != null && target.getViewer() != null) {
			target.getViewer().getCurrentImageView().updateLayout();
		}
	}

	/**
	 * Opens the context menu at the event for the current annotation, as a tool is active or not: a tool's action
	 * stays the active action when it is switched off, until runAction drops it, so only a selected one counts.
	 */
	public void show(MouseEvent e) {
		show(e, getActiveAction() != null && getActiveAction().isSelected3(), currentAnnotation);
	}

	/**
	 * Opens the context menu at the event, on the viewport set with setView or else on the
	 * viewport the event comes from; does nothing when there is neither. With an annotation the
	 * menu of that annotation opens (the curve editor passes its curve), else the viewport menu.
	 */
	public void show(MouseEvent e, boolean hasActiveTool, Annotation annotation) {
		ImageViewport target = view;
		if (target == null && e.getSource() instanceof ImageViewport) {
			target = (ImageViewport) e.getSource();
		}
		if (target == null || target.getModel() == null) {
			return;
		}
		MouseActionDispatcher.handle(target.getModel(), e, hasActiveTool, annotation);
	}

	/**
	 * Builds the open context menu again with its last event and state.
	 */
	public void refreshMenu() {
		ContextMenuController.getInstance().refreshMenu();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			show(e);
		} else {
			mouseHandler.mouseClicked(e);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		mouseHandler.mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		dragging = false;
		mouseHandler.mouseReleased(e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		dragging = true;
		mouseHandler.mouseDragged(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		mouseHandler.mouseMoved(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		mouseHandler.mouseEntered(e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		mouseHandler.mouseExited(e);
	}

	/**
	 * The tool is left: its mouse handler is left with it.
	 */
	@Override
	public void update() {
		dragging = false;
		mouseHandler.update();
	}

	/**
	 * Closes the context menu that show opened, if it is still open; hiding the popup clears the
	 * controller's dirty state.
	 */
	public void close() {
		ViewerCommandMenu menu = ContextMenuController.getInstance().getPopupMenu();
		if (menu != null) {
			menu.setVisible(false);
		}
	}
}
