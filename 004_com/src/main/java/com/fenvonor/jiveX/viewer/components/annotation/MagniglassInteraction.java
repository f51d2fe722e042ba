/*
 * Drives a magnifying lens drawn on a frame's ToolGlassPane. The constructor walks up from the
 * parent container to the enclosing JFrame, reads the look-and-feel scale, reuses or installs the
 * glass pane, and registers a keyboard listener. Mouse events from any component are converted
 * into glass-pane coordinates and stored in shared Point fields, which the GlassPaneCallback hands
 * back to the pane. A left press picks the pane's mouse action (PAN, ZOOM, WINDOW or
 * RESIZE_MAGNIGLASS), drags apply that action, and a press, click or release outside a placed lens
 * ends the session through dismiss. dismiss hides the pane and calls release, which removes the
 * key listener and restores the default cursor.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.MouseActions;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.interact.GlassPaneCallback;
import com.fenvonor.jiveX.viewer.components.interact.HitTester;
import com.fenvonor.jiveX.viewer.components.interact.ToolGlassPane;
import com.fenvonor.jiveX.viewer.components.interact.ToolListener;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class MagniglassInteraction extends InteractiveTool implements ToolListener {

	/**
	 * True while the lens waits for its first placement. While it is set, a left press outside the
	 * lens places the lens instead of closing it. onEnter and markPending set it; mouseReleased
	 * and dismiss clear it.
	 */
	private boolean pending = true;
	/**
	 * Latest pointer position in glass-pane coordinates. Its x and y are updated in place and the
	 * object is never replaced, so the Point returned by getCurrentPoint keeps tracking it.
	 */
	private Point lastMousePoint = new Point();
	private ToolGlassPane glassPane;
	private Container contentPane = null;

	/**
	 * Start of the current drag step in glass-pane coordinates. Resize, zoom and window drags
	 * reset it to the pointer after each event, so each delta is measured from the previous event,
	 * not from the press.
	 */
	private Point dragOrigin = new Point();
	/**
	 * Point returned by getEndPoint. A press sets it from the raw event point, and pan drags
	 * convert it into the viewport's coordinates. Resizes shift it by half the size change.
	 */
	private Point anchorPoint = new Point();

	/**
	 * Cumulated look-and-feel scale of the frame, used to scale the lens size limits. It stays 1.0
	 * when the reported value is zero or negative.
	 */
	private float scale = 1.0f;
	private FunctionHandler viewFunction;

	private KeyAdapter keyListener = null;

	/**
	 * The parent must lie inside a JFrame. Without one, release runs at once and glassPane stays
	 * null.
	 */
	public MagniglassInteraction(CursorChangeListener listener, FunctionHandler viewFunction, Container parent) {
		super(listener);
		this.viewFunction = viewFunction;

		JFrame visusFrame = null;
		Container c = parent;

		// Walks up the parent chain until a JFrame or the top of the hierarchy is reached; a null
		// parent leaves c null.
		while (!(c instanceof JFrame) && c != null) {
			c = c.getParent();
		}

		visusFrame = (JFrame) c;
		if (visusFrame == null) {
			release();
			return;
		}

		scale = VisusLafControl.get().getCumulatedScale(visusFrame.getRootPane(), 0);
		if (scale <= 0.0f) {
			scale = 1.0f;
		}

		// Three cases: a visible ToolGlassPane means a lens is already open, so this tool takes
		// the pane over and closes it at once. A hidden one is shown, re-initialized and reused.
		// Any other glass pane is replaced by a new ToolGlassPane.
		if (visusFrame.getGlassPane() instanceof ToolGlassPane) {
			if (((ToolGlassPane) visusFrame.getGlassPane()).isVisible()) {
				this.glassPane = (ToolGlassPane) visusFrame.getGlassPane();
				glassPane.setInteraction(this);
				dismiss();
				return;
			} else {
				( (ToolGlassPane) visusFrame.getGlassPane()).setVisible(true);
				( (ToolGlassPane) visusFrame.getGlassPane()).initialize();

				this.glassPane = (ToolGlassPane) visusFrame.getGlassPane();
				glassPane.setInteraction(this);
				// contentPane is what HitTester.findViewport searches for the viewport under the
				// pointer.
				this.contentPane = visusFrame.getContentPane();
			}
		} else {
			this.contentPane = visusFrame.getContentPane();
			glassPane = new ToolGlassPane(contentPane, this);
			visusFrame.setGlassPane(glassPane);
			glassPane.setVisible(true);
		}

		// Key presses and releases are routed through handleKey. The listener is removed again in
		// update.
		keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				handleKey(e, true);
			}

			public void keyReleased(KeyEvent e) {
				handleKey(e, false);
			}
		};
		KeyboardHandler.addKeyListener(keyListener);

	}

	protected MagniglassInteraction() {
		super(null);
	}

	public GlassPaneCallback getGlassListener() {
		return glassListener;
	}

	/**
	 * The glass pane queries the shared points and forwards events through this callback.
	 * handleMouse passes every event to mousePressed and returns false.
	 */
	private GlassPaneCallback glassListener = new GlassPaneCallback() {
		/**
		 * The tool is entered: the glass pane is shown with a new lens session that waits for its
		 * first placement.
		 */
		public void onEnter() {
			if (glassPane == null) {
				return;
			}
			glassPane.setVisible(true);
			glassPane.initialize();
			pending = true;
		}

		/**
		 * The tool is left: the lens is dismissed.
		 */
		public void onExit() {
			if (glassPane != null) {
				dismiss();
			}
		}

		public void close() {
			dismiss();
		}

		public void markPending() {
			pending = true;
		}

		public Point getCurrentPoint() {
			return lastMousePoint;
		}

		public Point getStartPoint() {
			return dragOrigin;
		}

		public boolean handleMouse(MouseEvent evt) {
			mousePressed(evt);
			return false;
		}

		public Point getEndPoint() {
			return anchorPoint;
		}
	};

	/**
	 * A click outside a placed lens closes it. The click point becomes the new dragOrigin in every
	 * case.
	 */
	public void mouseClicked(MouseEvent e) {
		Point screenPt = SwingUtilities.convertPoint( (Component) e.getSource(), e.getPoint(), glassPane);
		dragOrigin.x = screenPt.x;
		dragOrigin.y = screenPt.y;

		boolean hit = HitTester.contains(glassPane, screenPt);
		if (glassPane.getLensPosition() != null && !hit) {
			dismiss();
		}

	}

	/**
	 * Unselects the CMD_ZOOMLUPE action, then clears the lens position and viewport, resets the
	 * action to PAN and hides the pane before release. The last event time is stamped after
	 * release.
	 */
	public void dismiss() {

		ResourceManager.getBundle(ResourceKey.VB_ZOOM).getAction("CMD_ZOOMLUPE").setSelected(false);
		glassPane.setLensPosition( (Point)null);
		glassPane.setViewport( (ImageViewport)null);
		glassPane.setMouseAction(MouseActions.MouseAction.PAN);
		glassPane.repaint();
		pending = false;
		glassPane.setVisible(false);
		release();
		setLastEventTime(System.currentTimeMillis());

	}

	public void mouseEntered(MouseEvent e) {
		Point screenPt = SwingUtilities.convertPoint( (Component) e.getSource(), e.getPoint(), glassPane);
		lastMousePoint.x = screenPt.x;
		lastMousePoint.y = screenPt.y;
	}

	public void mouseExited(MouseEvent e) {
		Point screenPt = SwingUtilities.convertPoint( (Component) e.getSource(), e.getPoint(), glassPane);
		lastMousePoint.x = screenPt.x;
		lastMousePoint.y = screenPt.y;
		if (glassPane.getMouseAction() != MouseActions.MouseAction.RESIZE_MAGNIGLASS) {
			glassPane.setCursor(glassPane.getCursor());
		}
	}

	public void mouseMoved(MouseEvent e) {
		Point screenPt = SwingUtilities.convertPoint( (Component) e.getSource(), e.getPoint(), glassPane);
		lastMousePoint.x = screenPt.x;
		lastMousePoint.y = screenPt.y;

		// Hovering over the resize handle switches to RESIZE_MAGNIGLASS. Elsewhere the action
		// falls back to PAN only once a lens is placed, so an action chosen before placement is
		// kept.
		if (HitTester.isOnResizeHandle(glassPane, lastMousePoint)) {
			glassPane.setMouseAction(MouseActions.MouseAction.RESIZE_MAGNIGLASS);
		} else if (glassPane.getLensPosition() != null) {
			glassPane.setMouseAction(MouseActions.MouseAction.PAN);
		}

		if (glassPane.getMouseAction() != MouseActions.MouseAction.RESIZE_MAGNIGLASS) {
			glassPane.setCursor(glassPane.getCursor());
		}
	}

	public void mouseReleased(MouseEvent e) {

		// A release ends the first placement and any drag, and takes the viewport under the
		// pointer out of interactive mode.
		pending = false;
		glassPane.setDragging(false);

		Point p = SwingUtilities.convertPoint( (Component) e.getSource(), e.getPoint(), glassPane);
		ImageViewport viewPort = HitTester.findViewport(glassPane, contentPane, p);
		if (viewPort != null) {
			viewPort.getModel().setInteractive(false);
		}

		boolean hit = HitTester.contains(glassPane, p);
		// With a placed lens, a PAN release outside it closes the lens. The action is then reset
		// to PAN whether or not it closed.
		if (glassPane.getLensPosition() != null) {
			if (glassPane.getMouseAction() == MouseActions.MouseAction.PAN && !hit) {
				dismiss();
			}
			glassPane.setMouseAction(MouseActions.MouseAction.PAN);
		}
		glassPane.updateBounds();
	}

	public void mousePressed(MouseEvent e) {
		Point screenPt = SwingUtilities.convertPoint( (Component) e.getSource(), e.getPoint(), glassPane);
		lastMousePoint.x = screenPt.x;
		lastMousePoint.y = screenPt.y;

		if (SwingUtilities.isLeftMouseButton(e)) {

			// Once the lens is placed, a left press outside it closes it. Otherwise the press
			// starts a move, zoom, window or resize drag.
			if (!pending && !HitTester.contains(glassPane, screenPt)) {

				dismiss();
			} else {

				if (!HitTester.isOnResizeHandle(glassPane, lastMousePoint)) {
					if (HitTester.contains(glassPane, screenPt)) {
						// Holding the ZOOM or WINDOW shortcut key at press time turns the drag
						// into zooming or windowing inside the lens instead of moving it.
						int keyDown = KeyboardHandler.getCurrentKeyDown();
						dragOrigin.x = screenPt.x;
						dragOrigin.y = screenPt.y;
						glassPane.setDragging(true);
						glassPane.setMouseAction(MouseActions.MouseAction.PAN);

						if (keyDown == (ViewerKeys.getShortcutKey("kbgrabber.ZOOM"))) {
							glassPane.setMouseAction(MouseActions.MouseAction.ZOOM);
						} else if (keyDown == (ViewerKeys.getShortcutKey("kbgrabber.WINDOW"))) {
							glassPane.setMouseAction(MouseActions.MouseAction.WINDOW);
						}

					}

					// For PAN the lens is centered on the pointer. For example, a 300x200 lens
					// pressed at (500, 400) is placed at (350, 300).
					if (glassPane.getMouseAction() == MouseActions.MouseAction.PAN) {
						glassPane.setDragging(true);

						anchorPoint = e.getPoint();

						glassPane.setLensPosition(new Point(screenPt.x - glassPane.getLensWidth() / 2,
						                       screenPt.y - glassPane.getLensHeight() / 2));
					}
				} else {
					glassPane.setMouseAction(MouseActions.MouseAction.RESIZE_MAGNIGLASS);

					dragOrigin.x = screenPt.x;
					dragOrigin.y = screenPt.y;
				}

				// The viewport shown in the lens is picked at press time, except while resizing.
				if (glassPane.getMouseAction() != MouseActions.MouseAction.RESIZE_MAGNIGLASS) {
					ImageViewport viewPort = HitTester.findViewport(glassPane, contentPane, screenPt);
					glassPane.setViewport(viewPort);
				}
			}
			glassPane.repaint();
		}

	}

	public void mouseDragged(MouseEvent e) {
		Point screenPt = SwingUtilities.convertPoint( (Component) e.getSource(), e.getPoint(), glassPane);
		lastMousePoint.x = screenPt.x;
		lastMousePoint.y = screenPt.y;

		// Sizes are read before any change so the repaint area covers both the old and the new
		// lens.
		int oldWidth = glassPane.getLensWidth();
		int oldHeight = glassPane.getLensHeight();
		if (glassPane.getLensPosition() != null) {
			if (glassPane.getMouseAction() == MouseActions.MouseAction.PAN) {

				glassPane.setDragging(true);

				int oldX = glassPane.getLensPosition().x;
				int oldY = glassPane.getLensPosition().y;

				glassPane.getLensPosition().x = screenPt.x - glassPane.getLensWidth() / 2;

				glassPane.getLensPosition().y = screenPt.y - glassPane.getLensHeight() / 2;

				glassPane.updateBounds();

				ImageViewport viewPort = HitTester.findViewport(glassPane, contentPane, screenPt);

				glassPane.setViewport(viewPort);

				anchorPoint = (SwingUtilities.convertMouseEvent( (Component) e.getSource(), e, viewPort).getPoint());

				int newX = glassPane.getLensPosition().x;
				int newY = glassPane.getLensPosition().y;

				// The dirty area is the union of the old and new lens rectangles at the old size,
				// padded by 20 pixels per side. With old x 100, new x 130 and width 300, dirtyW is
				// 330, so the repaint starts at 80 with width 370.
				int dirtyX = Math.min(oldX, newX);
				int dirtyY = Math.min(oldY, newY);
				int dirtyW = Math.max(oldX + oldWidth, newX + oldWidth);
				dirtyW -= dirtyX;
				int dirtyH = Math.max(oldY + oldHeight, newY + oldHeight);
				dirtyH -= dirtyY;

				glassPane.repaint(dirtyX - 20, dirtyY - 20, dirtyW + 40, dirtyH + 40);

			} else if (glassPane.getMouseAction() == MouseActions.MouseAction.RESIZE_MAGNIGLASS) {

				// Width and height are each clamped between 225 and 600 times the scale; at scale
				// 1.5 that is 337 to 900. A drag 10 pixels to the right gives deltaX -10 and
				// widens the lens by 10.
				int MAX_MAGNI_RADIUS = (int) (600 * scale);
				int MIN_MAGNI_RADIUS = (int) (225 * scale);
				int deltaX = (dragOrigin.x - screenPt.x);
				int deltaY = (dragOrigin.y - screenPt.y);
				int currentWidth = glassPane.getLensWidth();
				int newWidth = (currentWidth - deltaX);
				int currentHeight = glassPane.getLensHeight();
				int newHeight = (currentHeight - deltaY);

				newWidth = newWidth > MAX_MAGNI_RADIUS ? MAX_MAGNI_RADIUS : newWidth;
				newWidth = newWidth < MIN_MAGNI_RADIUS ? MIN_MAGNI_RADIUS : newWidth;

				newHeight = newHeight > MAX_MAGNI_RADIUS ? MAX_MAGNI_RADIUS : newHeight;
				newHeight = newHeight < MIN_MAGNI_RADIUS ? MIN_MAGNI_RADIUS : newHeight;

				// The anchor moves by half the delta only when clamping left the size changed.
				// With deltaX -10 the anchor moves 5 pixels right.
				if (oldWidth != newWidth) {
					anchorPoint.x -= 0.5 * deltaX;
				}

				if (oldHeight != newHeight) {
					anchorPoint.y -= 0.5 * deltaY;
				}

				glassPane.setLensSize(newWidth, newHeight);
				dragOrigin.x = screenPt.x;
				dragOrigin.y = screenPt.y;

				int dirtyW = Math.max(currentWidth, newWidth);
				int dirtyH = Math.max(currentHeight, newHeight);

				glassPane.repaint(glassPane.getLensPosition().x - 20, glassPane.getLensPosition().y - 20,
				                  dirtyW + 40, dirtyH + 40);

			} else if (glassPane.getMouseAction() == MouseActions.MouseAction.ZOOM) {

				// Each pixel of upward drag adds 0.05 to the zoom, which is capped at 16 and
				// floored at the pane's minimum. A zoom of 2.0 dragged 20 pixels up becomes 3.0.
				int deltaY = (dragOrigin.y - screenPt.y);
				double currentZoom = glassPane.getZoom();
				currentZoom += ( ( (double) deltaY) * 0.05);
				currentZoom = currentZoom > 16 ? 16 : currentZoom;
				currentZoom = currentZoom < glassPane.getMinZoom() ? glassPane.getMinZoom() : currentZoom;

				glassPane.setZoom(currentZoom);
				dragOrigin.x = screenPt.x;
				dragOrigin.y = screenPt.y;

				glassPane.updateImage();
			} else if (glassPane.getMouseAction() == MouseActions.MouseAction.WINDOW) {
				int deltaX = (dragOrigin.x - screenPt.x);
				int deltaY = (dragOrigin.y - screenPt.y);

				// Windowing acts only on an unlocked viewport image, but dragOrigin follows the
				// pointer either way.
				if (glassPane.getViewport() != null && !glassPane.getViewport().getImage().locked) {

					DicomImage dicomImage = glassPane.getViewport().getImage();
					// Pixels map to window values by the image's window range over the smaller
					// viewport side, capped at 550. For example, range 4000 in a 400x800 viewport
					// gives f 10. With modality factor 1, a 5-pixel move right widens the window
					// by 50, and moving down lowers the center.
					double maxSize = Math.min(
							Math.min(glassPane.getViewport().getSize().width, glassPane.getViewport().getSize().height),
							550);
					double f = dicomImage.getWindowRange() / maxSize;
					if (f == 0) {
						f = 1;
					}
					double modalityScale = MouseInteractionHandler.getWindowFactor(
							glassPane.getViewport().getImage());

					double newWidth = dicomImage.getImageState().getDicomImage().getWindow().getWidth() - (int) (f * (double) deltaX * modalityScale);
					double newCenter = dicomImage.getImageState().getDicomImage().getWindow().getCenter() + (int) (f * (double) deltaY * modalityScale);

					// The width is kept at 1 or more. The new window goes to both the image and
					// the pane so the lens shows it.
					newWidth = newWidth < 1 ? 1 : newWidth;
					DicomWindow dw = new DicomWindow (newCenter, newWidth);
					dicomImage.getImageState().getDicomImage().setWindow(dw);
					glassPane.setWindow(dw);
					glassPane.updateImage();
				}
				dragOrigin.x = screenPt.x;
				dragOrigin.y = screenPt.y;
			}
		} else {
			// Without a placed lens, drags clear the pane's viewport.
			glassPane.setViewport( (ImageViewport)null);
		}
	}

	public FunctionHandler getViewFunction() {
		return viewFunction;
	}

	public void setAction(FunctionHandler action) {
		this.viewFunction = action;
	}

	public final float getScale() {
		return scale;
	}

	public void resetView() {
		glassPane.resetView();
		glassPane.updateBounds();
		glassPane.updateImage();

	}

	public void fitView() {
		glassPane.fitView();
		glassPane.updateBounds();
		glassPane.updateImage();
	}

	public void refresh() {
		glassPane.updateBounds();
		glassPane.updateImage();
	}

	public void restoreImage() {

		glassPane.setViewport(glassPane.getViewport());
		glassPane.updateBounds();

		glassPane.repaint();
	}

	/**
	 * fireDefaultEvent() runs before view is cleared.
	 */
	private void release() {
		// Removes the key listener first, then restores the default cursor through context.
		update();
		context.onCursorChanged(
				CursorFactory.getDefaultCursor());
		fireDefaultEvent();
		view = null;

	}

	public void update() {
		KeyboardHandler.removeKeyListener(keyListener);
	}

	public void setGlassPane(ToolGlassPane gp) {
		this.glassPane = gp;
	}

	public boolean isAvailable() {
		return false;
	}

	/**
	 * b is true for a press and false for a release, so Escape closes the lens on both, each time
	 * after the superclass has handled the key.
	 */
	protected void handleKey(KeyEvent e, boolean b) {
		// Keys count only while FocusUtil is enabled and not suspended. Escape then closes the
		// lens.
		if ( (FocusUtil.isViewerFocused() && !FocusUtil.isTextFieldFocused())) {
			super.handleKey(e, b);
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				dismiss();
			}
		}
	}

}
