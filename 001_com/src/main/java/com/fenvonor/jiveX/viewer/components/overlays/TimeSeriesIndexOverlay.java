/*
 * Draws a time-series index bar over an image viewport, painted by a ScrollBarOverlayUI delegate
 * and driven by an OverlayStyle whose subIndex marks the current position and whose index caps the
 * positions a click may pick. Mouse clicks and drags are hit-tested through the delegate and
 * turned into subIndex changes that notify the style's listener, while cursors go through the
 * style's handler. Time-navigation and viewer events from the EventRegistry, and a global Delete
 * key while hovered, update the style or remove the current time series. Each paint copies the
 * model's start and upper index into the style, and execute() detaches the registry, model and key
 * listeners.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeNavigationEvent;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeNavigationSupport;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.overlays.waveform.ScrollBarOverlayUI;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailEvent;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.model.overlay.PaintFunctionOverlay;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.Task;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class TimeSeriesIndexOverlay extends JComponent
		implements PropertyChangeListener, MouseListener, MouseMotionListener, Task {

	/**
	 * Name given to the toolkit for the number cursor built in updateIndexCursor.
	 */
	public static final String CURSOR_NAME = "TimeSeriesIndexCursor";
	/**
	 * Name reported by timeSeriesListener.getName().
	 */
	private static final String LISTENER_NAME = "TimeSeriesChangeListener";

	/**
	 * Cursor in effect when the mouse entered; it is restored on exit and when the pointer is over
	 * no hit zone.
	 */
	private Cursor savedCursor;

	/**
	 * Set by mouseDragged and cleared only in mouseReleased; while it is set, cursor updates are
	 * skipped, the saved cursor is kept and syncIndex does not pin subIndex.
	 */
	private boolean dragging;
	private transient PaintFunctionOverlay model;
	private transient OverlayStyle style;
	private transient ScrollBarOverlayUI overlay;
	/**
	 * Component whose height plus insets sizes this overlay and is passed to the style on every
	 * paint; null until setOwnerComponent is called.
	 */
	private JComponent ownerComponent;

	/**
	 * True between mouseEntered and mouseExited; the Delete key handler acts only while it is set.
	 */
	private boolean hovered = false;

	/**
	 * Installed on the style by the one-argument constructor.
	 */
	private transient SliceListener indexListener = new ViewportSliceListener(this);

	/**
	 * Registered for both the function-panel and viewer event groups in registerListeners and
	 * removed again in execute().
	 */
	private transient NamedPropertyListener timeSeriesListener = new NamedPropertyListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt instanceof TimeNavigationEvent) {
				TimeNavigationEvent tne = (TimeNavigationEvent) evt;

				if (tne.getType().equals(TimeNavigationEvent.EventType.INDEX_CHANGED)) {
					ImageViewport panel = getAncestorPanel();

					// Only the viewport whose model sent the event is followed, so index changes
					// in other viewports leave this overlay alone; the event's time point count
					// becomes subIndex.
					if (panel != null && panel.getModel() == tne.getSource()) {
						style.setSubIndex(tne.getTimePointCount());
						revalidate();
					}
				} else if (tne.getType().equals(TimeNavigationEvent.EventType.SERIES_CREATED) || tne.getType()
						.equals(TimeNavigationEvent.EventType.NUMBER_OF_TIME_POINTS_CHANGED)) {
					// A new series or a changed number of time points resets both index and
					// subIndex from the event and repaints the owner if one is set.
					style.setIndex(tne.getSeriesIndex());
					style.setSubIndex(tne.getTimePointCount());

					if (ownerComponent != null) {
						ownerComponent.repaint();
					}
				}
			} else if (evt instanceof ViewerBeanEvent) {
				ViewerBeanEvent vbe = (ViewerBeanEvent) evt;

				if (ViewerBeanEvent.EventType.IMAGE_REMOVED.equals(vbe.getType())) {
					ImageViewport panel = getAncestorPanel();

					if (panel != null) {
						// An image removal, such as the one the Delete handler dispatches, resets
						// the enclosing viewport's cine loop and repaints the viewport, the owner
						// and this overlay.
						panel.getModel().resetCineLoop();
						panel.repaint();
						ownerComponent.repaint();
						revalidate();
						repaint();
					}
				}
			}
		}

		@Override
		public String getName() {
			return LISTENER_NAME;
		}

	};

	/**
	 * @return the enclosing image viewport, or null if there is none.
	 */
	ImageViewport getAncestorPanel() {
		// Walks up the Swing parent chain; the result is null while the overlay is not inside an
		// image viewport.
		Container c = SwingUtilities.getAncestorOfClass(ImageViewport.class, this);

		if (c instanceof ImageViewport) {
			return (ImageViewport) c;
		}

		return null;
	}

	/**
	 * Added to the global KeyboardHandler rather than to this component, so it gets key presses
	 * without focus; the hovered flag limits it to the overlay under the mouse.
	 */
	private transient KeyAdapter keyListener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_DELETE && hovered) {
				Container c = getAncestorPanel();

				if (c instanceof ImageViewport) {
					ImageViewport panel = (ImageViewport) c;
					ImageViewportModel ivm = panel.getModel();

					// Nothing happens without a viewport model that holds image state.
					if (ivm == null || !ivm.hasImageState()) {
						return;
					}

					ImageViewerModel ivModel = ivm.getViewingSection().getModel();
					// After navigating, the thumbnails are rebuilt and IMAGE_REMOVED is
					// dispatched, the event timeSeriesListener turns into a cine loop reset.
					TimeNavigationSupport.navigate(ivm.getDicomInformation(), ivModel);

					repaint();
					EventRegistry.dispatch(new ThumbnailEvent(ThumbnailEvent.ThumbnailEventType.REBUILD_ALL));
					EventRegistry.dispatch(new ViewerBeanEvent(ViewerBeanEvent.EventType.IMAGE_REMOVED));
				}

			}
		}

	};

	public TimeSeriesIndexOverlay(PaintFunctionOverlay model) {
		// The listener is set after delegating because instance fields such as indexListener
		// cannot be used in the arguments of this(...); the model must be non-null here because
		// createStyle reads it.
		this(model, createStyle(model));
		style.setListener(indexListener);
	}

	/**
	 * Default style for a model: hover and drag colors both come from the model's DICOM
	 * information and image count, the other colors use the selection background, and move and
	 * resize share the time navigation cursor.
	 */
	public static OverlayStyle createStyle(PaintFunctionOverlay model) {
		OverlayStyle style = new OverlayStyle();
		style.setHoverStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		style.setNormalStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		style.setSelectedStroke(new BasicStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		style.setDragStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		style.setFocusStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		style.setHoverColor(OverlayLayout2.getTextHeight(model.getDicomInformation(), model.getImageCount()));
		style.setNormalColor(Palette.SELECTION_BACKGROUND);
		style.setSelectedColor(Palette.SELECTION_BACKGROUND);
		style.setFocusColor(Palette.SELECTION_BACKGROUND);
		style.setDragColor(OverlayLayout2.getTextHeight(model.getDicomInformation(), model.getImageCount()));
		style.setMinWidth(0.8f);
		style.setMaxWidth(0.9f);
		style.setHitTolerance(0.9f);
		style.setStepWidth(1f);
		style.setShadowOffset(2f);
		style.setMoveCursor(CursorFactory.getTimeNavigationCursor());
		style.setResizeCursor(CursorFactory.getTimeNavigationCursor());
		style.setRotateCursor(CursorFactory.getDefaultCursor());
		style.setThickness(0);
		style.setOffset(0);
		style.setOpacity(0);
		style.setRadius(0);
		style.setHandleSize(10);
		style.setSensitivity(0.1f);
		return style;
	}

	public TimeSeriesIndexOverlay(PaintFunctionOverlay model, OverlayStyle style) {
		this.model = model;
		this.style = style;
		this.overlay = new ScrollBarOverlayUI();
		// Assigning the inherited ui field makes the scroll bar delegate paint this component;
		// setOverlay keeps both fields pointing at the same object.
		this.ui = overlay;
		ComponentNames.nameComponent(this, "TimeSeriesIndexIndicator");
		setOpaque(false);

		registerListeners();

		addMouseMotionListener(this);
		addMouseListener(this);

		// Paired with removeKeyListener in execute().
		KeyboardHandler.addKeyListener(keyListener);

		// A null model, as in the demo, skips the model listener and leaves visibility at its
		// default.
		if (model != null) {
			model.addModelListener(this);
			setVisible(model.isGlobalPaintEnabled());
		}
	}

	/**
	 * Non-negative results are bar positions and negative ones are HitZone values such as the
	 * arrows; UNDEFINED is also returned when there is no delegate.
	 */
	private int indexAt(Point p) {
		if (overlay != null) {
			return overlay.indexAt(this, p, dragging);
		}
		return ScrollBarOverlayUI.HitZone.UNDEFINED.getValue();
	}

	/**
	 * Updates the cursor for the given mouse position.
	 */
	private void updateCursor(Point p) {
		// Nothing changes without a cursor handler. The position equal to subIndex shows the
		// resize cursor and any other position the move cursor; zones below UNDEFINED show the
		// rotate cursor, and UNDEFINED restores the saved cursor.
		CursorChangeListener handleType = style.getHandleType();
		if (handleType != null) {
			int i = indexAt(p);
			if (i >= 0) {
				if (i == style.getSubIndex()) {
					handleType.onCursorChanged(style.getResizeCursor());
				} else {
					handleType.onCursorChanged(style.getMoveCursor());
				}
			} else if (i < ScrollBarOverlayUI.HitZone.UNDEFINED.getValue()) {
				handleType.onCursorChanged(style.getRotateCursor());
			} else {
				style.getHandleType().onCursorChanged(savedCursor);
			}
		}
	}

	private void registerListeners() {
		EventRegistry.register(RVEventGroup.VB_FunctionPanel, timeSeriesListener);
		EventRegistry.register(RVEventGroup.ViewerBean, timeSeriesListener);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the overlay configuration property is handled: the new properties go to the model,
		// and visibility follows its global paint flag.
		if ("CHANGED_OVERLAYCONFIGURATION".equals(evt.getPropertyName())) {
			model.setOverlayProperties((OverlayProperties) evt.getNewValue());

			if (isVisible() != model.isGlobalPaintEnabled()) {
				setVisible(model.isGlobalPaintEnabled());
			}
		}
	}

	public PaintFunctionOverlay getModel() {
		return model;
	}

	public OverlayStyle getStyle() {
		return style;
	}

	@Override
	public Dimension getMinimumSize() {
		// Without an owner, the height is 2.5 times the pixel count and the width 30% of the model
		// width, both 0 for a null model. An owner replaces the height: an owner height of 20 with
		// insets 2 and 2 gives (int)(2.2 * 24) = 52.
		int h = model == null ? 0 : (int) (2.5 * model.getPixelCount());
		int w = model == null ? 0 : (int) (0.3 * model.getSize().width);

		if (ownerComponent != null) {
			JComponent owner = ownerComponent;
			Insets insets = owner.getInsets();
			h = (int) (2.2f * (owner.getHeight() + insets.top + insets.bottom));
		}

		return new Dimension(w, h);
	}

	@Override
	public Dimension getPreferredSize() {
		// Returns the minimum size, so layouts see only one size for this overlay.
		return getMinimumSize();
	}

	public void setOwnerComponent(JComponent owner) {
		this.ownerComponent = owner;
	}

	@Override
	public void paint(Graphics g) {
		// The owner's outer height is passed to the style before the delegate paints.
		if (ownerComponent != null) {
			Insets insets = ownerComponent.getInsets();
			setPanelHeight(ownerComponent.getHeight() + insets.top + insets.bottom);
		}

		// Take the cursor handler from the enclosing viewport's workspace if none is set yet.
		if (style != null && style.getHandleType() == null) {
			Container c = SwingUtilities.getAncestorOfClass(ImageViewport.class, this);

			if (c instanceof ImageViewport) {
				ImageViewport panel = (ImageViewport) c;
				style.setHandleType(getWorkspaceOf(panel.getViewer()));
			}
		}
		// sync index
		syncIndex();

		// Runs after syncIndex, so the delegate draws the indices the model holds at this moment.
		super.paint(g);
	}

	private void syncIndex() {
		if (style == null || model == null) {
			return;
		}

		// With an upper index of 10, absoluteMax is 9. A changed start index is copied into index
		// and moves subIndex to 9, and outside a drag subIndex is held at 9 on every paint.
		int absoluteMax = model.getUpperIndex() - 1;
		if (style.getIndex() != model.getStartIndex()) {
			style.setIndex(model.getStartIndex());
			if (style.getSubIndex() != absoluteMax) {
				style.setSubIndex(absoluteMax);
			}
		}

		if (!isDragging() && style.getSubIndex() != absoluteMax) {
			style.setSubIndex(absoluteMax);
		}
	}

	private WorkspaceView getWorkspaceOf(MainAccessor modelPanel) {
		return modelPanel.getWorkspace();
	}

	public static void main(String[] args) {
		showDemo();
	}

	/**
	 * Standalone preview with a null model, index 200 and subIndex 2; the frame's cursor acts as
	 * the handler, and a label shows each selected position.
	 */
	public static void showDemo() {
		JFrame frame = new JFrame("Foo");
		frame.setSize(300, 300);
		frame.setLocationRelativeTo(null);
		frame.setLayout(new CezanneBorderLayout());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

		JLabel count = new JLabel("0");
		count.setHorizontalAlignment(JLabel.CENTER);

		JPanel content = new JPanel(new CezanneBorderLayout());
		content.setSize(300, 250);
		content.setBackground(Color.lightGray);
		content.add(count, "Center");

		frame.add(content, "Center");

		JPanel control = new JPanel();
		control.setLayout(new CezanneBorderLayout());
		control.setBackground(Color.black);

		OverlayStyle style = new OverlayStyle();
		style.setIndex(200);
		style.setSubIndex(2);
		style.setHoverStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		style.setNormalStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		style.setSelectedStroke(new BasicStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		style.setDragStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		style.setFocusStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		style.setHoverColor(Color.gray);
		style.setNormalColor(Color.orange);
		style.setSelectedColor(Color.orange);
		style.setDragColor(Color.gray);
		style.setFocusColor(Color.orange);
		style.setMinWidth(0.5f);
		style.setMaxWidth(0.8f);
		style.setStepWidth(0.9f);
		style.setHitTolerance(0.8f);

		style.setThickness(0);
		style.setOffset(0);
		style.setOpacity(0);
		style.setRadius(0);
		style.setShadowOffset(5);
		style.setHandleSize(10);
		style.setSensitivity(0.1f);
		style.setMoveCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		style.setResizeCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		style.setRotateCursor(Cursor.getDefaultCursor());
		style.setHandleType(frame::setCursor);

		style.setListener(i -> count.setText(Integer.toString(i)));

		// Uses the two-argument constructor because the one-argument one needs a model to build
		// its style.
		TimeSeriesIndexOverlay panel = new TimeSeriesIndexOverlay(null, style);

		control.add(panel, "Center");
		control.setPreferredSize(new Dimension(300, 30));
		panel.setPanelHeight(0);
		frame.add(control, "South");

		frame.setVisible(true);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		handleMouse(e);
	}

	/**
	 * Shared by click and drag. A position below index is taken directly. The left arrow steps
	 * down while subIndex is above 0, and the right arrow steps up while subIndex is below index -
	 * 1. With index 5 and subIndex 4, the right arrow does nothing and the left arrow selects 3.
	 */
	private void handleMouse(MouseEvent e) {
		int i = indexAt(e.getPoint());
		if (i >= 0 && i < style.getIndex()) {
			setIndex(i);
		} else if (i == ScrollBarOverlayUI.HitZone.ARROW_LEFT.getValue()) {
			int target = style.getSubIndex();
			if (target > 0 && target - 1 < style.getIndex()) {
				setIndex(target - 1);
			}
		} else if (i == ScrollBarOverlayUI.HitZone.ARROW_RIGHT.getValue()) {
			int target = style.getSubIndex();
			if (target >= 0 && target < style.getIndex() - 1) {
				setIndex(target + 1);
			}
		}
		if (!dragging) {
			updateCursor(e.getPoint());
		}
	}

	private void setIndex(int i) {

		// Must run before setSubIndex, because updateIndexCursor returns early when the index
		// equals the current subIndex and a later call would never build the cursor.
		updateIndexCursor(i);

		style.setSubIndex(i);
		repaint();
		// The listener is told after the repaint is requested; with the one-argument constructor
		// this listener is indexListener.
		if (style.getListener() != null) {
			style.getListener().onSliceChanged(i);
		}
	}

	/**
	 * In condensed mode, creates a custom cursor showing the given index and hands it to the style's cursor handler.
	 * 
	 * @param index Set the custom cursor of this index.
	 */
	protected void updateIndexCursor(int index) {
		// Number cursors are built only in condensed density and only for a real change of
		// position.
		if (overlay.getDensity(this, style) != ScrollBarOverlayUI.Density.CONDENSED || index == style.getSubIndex()) {
			return;
		}

		CursorChangeListener handleType = style.getHandleType();
		if (handleType == null || index < 0 || index >= style.getIndex()) {
			return;
		}

		// Shows the 1-based position, so index 41 is drawn as 42.
		String text = Integer.toString(index + 1);

		FontMetrics metrics = getFontMetrics(getFont());
		// The text box is sized for three digits, so its size does not depend on the shown number.
		int w = metrics.stringWidth("999");
		int h = metrics.getHeight();
		Dimension d = Toolkit.getDefaultToolkit().getBestCursorSize(w, h);
		int bw = d.width;
		int bh = d.height;

		// A font with no measured width or height yields no cursor, which also keeps the scale
		// below from dividing by zero.
		if (w == 0 || h == 0) {
			return;
		}

		// The text box is fitted into the toolkit's cursor size using the smaller of the two
		// ratios: a 21 by 14 box and a 32 by 32 cursor give min(1.52, 2.29) = 1.52.
		float shrink = Math.min((float) bw / w, (float) bh / h);

		AffineTransform transform = AffineTransform.getScaleInstance(shrink, shrink);
		// The text is drawn unscaled first and then scaled into a second image of the same size.
		BufferedImage temp = new BufferedImage(bw, bh, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gd = (Graphics2D) temp.getGraphics();

		gd.setRenderingHints(TextRenderer.qualityHints);
		TextRenderer.drawTextWithOptions(gd, Palette.applyBrightness(Color.BLACK), Palette.applyBrightness(Color.WHITE), text, 0,
				h - 1, true, true);

		BufferedImage cursorImage = new BufferedImage(bw, bh, temp.getType());
		Graphics2D target = (Graphics2D) cursorImage.getGraphics();
		target.setRenderingHints(TextRenderer.qualityHints);
		target.drawRenderedImage(temp, transform);

		// The hot spot is the top-left corner of the image.
		Point hotSpot = new Point(0, 0);

		Cursor customCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, hotSpot, CURSOR_NAME);

		handleType.onCursorChanged(customCursor);
	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Ends a drag, then recomputes the cursor for the release point.
		dragging = false;
		updateCursor(e.getPoint());
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (!dragging) {
			// During a drag the current cursor is one this overlay set, so it is not saved.
			savedCursor = getCursor();
		}

		hovered = true;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Restores the cursor from mouseEntered unless a drag is still running.
		if (style.getHandleType() != null && !dragging) {
			style.getHandleType().onCursorChanged(savedCursor);
		}

		hovered = false;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Set before handleMouse so that its cursor update is skipped while dragging.
		dragging = true;
		handleMouse(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (!dragging) {
			updateCursor(e.getPoint());
		}
	}

	/**
	 * The height is stored as the style's z-order value; nothing happens without a style.
	 */
	public void setPanelHeight(int height) {
		if (style != null) {
			this.style.setZOrder(height);
		}
	}

	/**
	 * @return {@link #dragging} field value.
	 */
	public boolean isDragging() {
		return dragging;
	}

	public Cursor getSavedCursor() {
		return savedCursor;
	}

	@Override
	public void execute() {
		// Undoes registerListeners, the model listener and the global key listener. The mouse
		// listeners stay on the component.
		EventRegistry.unregister(RVEventGroup.VB_FunctionPanel, timeSeriesListener);
		EventRegistry.unregister(RVEventGroup.ViewerBean, timeSeriesListener);
		if (model != null) {
			model.removeModelListener(this);
		}

		KeyboardHandler.removeKeyListener(keyListener);
	}

	public ScrollBarOverlayUI getOverlay() {
		return overlay;
	}

	/**
	 * Swaps both the hit-testing delegate and the painting ui so they remain the same object.
	 */
	void setOverlay(ScrollBarOverlayUI overlay) {
		this.overlay = overlay;
		this.ui = overlay;
	}

	boolean isHovered() {
		return hovered;
	}

}
