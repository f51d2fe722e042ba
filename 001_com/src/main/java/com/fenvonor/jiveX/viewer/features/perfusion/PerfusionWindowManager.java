/*
 * Owns the single perfusion curve dialog: it creates the dialog on demand under the viewer's
 * frame, places it beside a given screen area, and forwards selection and refresh calls to the
 * PerfusionCurveController that built it. Building the singleton registers its
 * PerfusionEventListener on five event groups. setViewer must run before show can create a dialog,
 * and it also hands the viewer on to the listener. Placement tries the corners around the anchor
 * in the order top-left, top-right, bottom-right, bottom-left and takes the first spot that lies
 * on a monitor. It stops repositioning once the user drags the dialog elsewhere. Closing the
 * dialog clears the window and placement state, so the next show builds a new dialog.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Optional;

import javax.swing.JFrame;

public class PerfusionWindowManager {

	private final static int WINDOW_WIDTH = 600;
	private final static int WINDOW_HEIGHT = 400;

	/**
	 * Gap in pixels between the anchor area and the dialog's nearest edge.
	 */
	private final static int CORNER_OFFSET = 50;
	private final static int SCREEN_MARGIN = 50;

	//Singleton:
	private static PerfusionWindowManager instance = null;

	/**
	 * Empty until the first show with a viewer present, and empty again after the user closes the
	 * dialog.
	 */
	private Optional<PerfusionDialog> window = Optional.empty();
	private Optional<MainAccessor> viewer = Optional.empty();

	private enum Corner {
		TL, TR, BR, BL
	}

	/**
	 * Placement flags. placedLocation is where moveNear last put the dialog, and shown turns true
	 * once the dialog has been displayed. manuallyMoved latches on the first move to any other
	 * spot; after that moveNear leaves the dialog alone until the dialog is closed.
	 */
	private boolean manuallyMoved = false;
	private Optional<Point> placedLocation = Optional.empty();
	private boolean shown = false;

	/**
	 * Null until the first dialog is made and kept after closing, so hide, refresh and the
	 * selection calls still reach the last controller.
	 */
	private PerfusionCurveController holder;
	private PerfusionCurveManager settings = new PerfusionCurveManager();

	private PerfusionEventListener eventListener = new PerfusionEventListener();

	private PerfusionWindowManager() {
		EventRegistry.register(RVEventGroup.ViewerBean, this.eventListener);
		EventRegistry.register(RVEventGroup.VB_FunctionPanel, this.eventListener);
		EventRegistry.register(RVEventGroup.VB_Focus, this.eventListener);
		EventRegistry.register(RVEventGroup.VB_IMAGEVIEWER_IMAGEVIEWPORT_IMAGE_CHANGE, this.eventListener);
		EventRegistry.register(RVEventGroup.VB_ThumbnailTree, this.eventListener);
	}

	/**
	 * Afterwards this instance holds no listener; resetInstance lets the next getInstance build
	 * one that registers again.
	 */
	public void unregisterListeners() {
		EventRegistry.unregister(RVEventGroup.ViewerBean, eventListener);
		EventRegistry.unregister(RVEventGroup.VB_FunctionPanel, eventListener);
		EventRegistry.unregister(RVEventGroup.VB_Focus, eventListener);
		EventRegistry.unregister(RVEventGroup.VB_IMAGEVIEWER_IMAGEVIEWPORT_IMAGE_CHANGE, eventListener);
		EventRegistry.unregister(RVEventGroup.VB_ThumbnailTree, eventListener);
		eventListener = null;
	}

	/**
	 * Built lazily on first call, which is also when the listener registrations happen.
	 */
	public static PerfusionWindowManager getInstance() {
		if (PerfusionWindowManager.instance == null) {
			PerfusionWindowManager.instance = new PerfusionWindowManager();
		}
		return PerfusionWindowManager.instance;
	}

	public static void resetInstance() {
		PerfusionWindowManager.instance = null;
	}

	public void setViewer(final MainAccessor viewer) {
		this.viewer = Optional.ofNullable(viewer);
		this.eventListener.setViewer(this.viewer);
	}

	/**
	 * Makes a fresh controller and dialog on every call and replaces holder. It sizes the dialog
	 * to 600 by 400 and wires the listeners that maintain the placement flags.
	 */
	private void createWindow(Window parent) {
		//always create new window
		holder = new PerfusionCurveController(parent, viewer);
		PerfusionDialog window = holder.getChart();
		applyDefaultSize(window);
		window.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				resetState();
			}
		});
		window.addComponentListener(new ComponentListener() {

			@Override
			public void componentShown(ComponentEvent e) {
				shown = true;
			}

			@Override
			public void componentResized(ComponentEvent e) {
				// A resize keeps the recorded placement at the dialog's current location, so later
				// moves are still counted as manual.
				if (PerfusionWindowManager.this.window.isPresent() && placedLocation.isPresent()) {
					placedLocation = Optional.of(PerfusionWindowManager.this.window.get().getLocation());
				}
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				Optional<PerfusionDialog> current = PerfusionWindowManager.this.window;
				if (current.isPresent()) {
					Point currentLocation = current.get().getLocation();
					// A move counts as manual only after the dialog has been shown, while a
					// placement is recorded, and when the new location differs from it. moveNear's
					// own setLocation lands exactly on placedLocation, so it is not counted.
					if (shown && !manuallyMoved && placedLocation.isPresent() && !currentLocation.equals(placedLocation.get())) {
						manuallyMoved = true;
					}
				}
			}

			@Override
			public void componentHidden(ComponentEvent e) {
			}
		});

		this.window = Optional.of(window);
	}

	private void resetState() {
		window = Optional.empty();
		manuallyMoved = false;
		shown = false;
		placedLocation = Optional.empty();
	}

	public void applyDefaultSize(PerfusionDialog dlg) {
		dlg.setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
	}

	/**
	 * The parent is the image list's window, or its default frame when that is null. An existing
	 * dialog is disposed and rebuilt when it has no parent or its parent is a different Frame.
	 * Without a viewer nothing is created, but an existing dialog is still shown and placed.
	 */
	public void show(Rectangle anchor) {
		if (viewer.isPresent()) {
			ImageList imgList = viewer.get().getImageList();
			JFrame parent = imgList.getWindow();
			if (parent == null) {
				parent = imgList.getDefaultFrame();
			}
			if (!window.isPresent()) {
				createWindow(parent);
			} else {
				PerfusionDialog w = window.get();
				Container parentFrame = w.getParent();
				if (parentFrame == null || (parentFrame instanceof Frame && parentFrame != parent)) {
					w.dispose();
					createWindow(parent);
				}
			}
		}
		if (window.isPresent()) {
			PerfusionDialog w = window.get();
			if (!w.isVisible()) {
				w.setVisible(true);
			}
			moveNear(anchor);
			w.toFront();
		}
	}

	public boolean isShowing() {
		return window.isPresent() && window.get().isVisible();
	}

	Optional<Rectangle> getBounds2() {
		if (isShowing()) {
			return Optional.of(window.get().getBounds());
		} else {
			return Optional.empty();
		}
	}

	public BufferedImage captureImage() {
		if (isShowing()) {
			return window.get().captureContent();
		} else {
			return null;
		}
	}

	/**
	 * Also records placedLocation, which componentMoved and componentResized compare against.
	 */
	public void moveNear(Rectangle anchor) {
		if (window.isPresent() && !manuallyMoved) {
			placedLocation = Optional.of(computePosition(anchor));
			window.get().setLocation(placedLocation.get());
		}
	}

	/**
	 * Falls back to the dialog's current location when there is no viewer or no corner spot lies
	 * on a monitor. The caller's anchor Rectangle is changed in place. Example: with the image
	 * slice at screen (100, 200) and anchor (10, 20, 60, 80), the area spans (110, 220) to (160,
	 * 280). A 600 by 400 dialog tried at top-left lands at (110-650, 220-450), which is (-540,
	 * -230).
	 */
	private Point computePosition(Rectangle anchor) {
		Point placement = new Point(window.get().getLocation()); //copy

		if (viewer.isPresent()) {
			Point p = viewer.get().getCurrentImageSlice().getLocationOnScreen();

			// anchor is given relative to the sub item; width/height are used as the bottom right corner
			anchor.x += p.x;
			anchor.y += p.y;
			anchor.width += p.x;
			anchor.height += p.y;

			Point topLeft = new Point(anchor.x, anchor.y);
			Point bottomRight = new Point(anchor.width, anchor.height);

			for (Corner c : Corner.values()) {
				Optional<Point> loc = positionAtCorner(topLeft, bottomRight, c);
				if (loc.isPresent()) {
					return loc.get();
				}
			}
		}

		return placement;
	}

	/**
	 * Moves a copy of the dialog's current bounds to the candidate point and reports whether
	 * ScreenProperties finds any monitor for that rectangle.
	 */
	private boolean isOnScreen(Point placement) {

		if (window.isPresent()) {
			Rectangle rect = new Rectangle(window.get().getBounds());
			rect.x = placement.x;
			rect.y = placement.y;

			return !ScreenProperties.getAllMonitorsShowingApplication(rect, 100).isEmpty();
		} else {
			return false;
		}
	}

	private Optional<Point> positionAtCorner(Point topLeft, Point bottomRight, Corner corner) {

		if (window.isPresent()) {
			PerfusionDialog w = window.get();
			Point placement = new Point();

			// TL and BL put the dialog's right edge CORNER_OFFSET pixels left of the anchor, and
			// TL and TR put its bottom edge that far above it. TR and BR put its left edge that
			// far past the anchor's right side, and BR and BL put its top edge that far below the
			// anchor.
			switch (corner) {
				case TL:
					placement.x = topLeft.x - (w.getWidth() + CORNER_OFFSET);
					placement.y = topLeft.y - (w.getHeight() + CORNER_OFFSET);
					break;
				case TR:
					placement.x = bottomRight.x + CORNER_OFFSET;
					placement.y = topLeft.y - (w.getHeight() + CORNER_OFFSET);
					break;
				case BR:
					placement.x = bottomRight.x + CORNER_OFFSET;
					placement.y = bottomRight.y + CORNER_OFFSET;
					break;
				case BL:
					placement.x = topLeft.x - (w.getWidth() + CORNER_OFFSET);
					placement.y = bottomRight.y + CORNER_OFFSET;
					break;
			}

			if (isOnScreen(placement)) {
				return Optional.of(placement);
			} else {
				return Optional.empty();
			}
		} else {
			return Optional.empty();
		}
	}

	/**
	 * Acts on the controller's chart rather than the window field and leaves the placement flags
	 * untouched.
	 */
	public void hide() {
		if (this.holder != null) {
			this.holder.getChart().setVisible(false);
		}
	}

	public PerfusionCurveManager getSettings() {
		return this.settings;
	}

	public void setContent(PerfusionCurveInfo prop) {
		if (this.holder != null) {
			this.holder.setSelection(prop);
		}
	}

	public boolean isActive() {
		if (this.holder != null) {
			return this.holder.hasSelection();
		} else {
			return false;
		}
	}

	public void refresh() {
		if (this.holder != null) {
			this.holder.refresh();
		}
	}

	public void resetAndRefresh() {
		if (this.holder != null) {
			// The selection is cleared before the redraw so that the refresh reflects the empty
			// selection.
			this.holder.clearSelection();
			this.holder.refresh();
		}
	}

	public boolean isPerfusionViewer() {
		if (viewer.isPresent()) {
			return PerfusionHelper.hasPerfusionCurves(viewer.get().getCurrentImageView());
		}
		return false;
	}
}
