/*
 * Paints a time-series index scale through a ScaleUI delegate and turns mouse clicks and drags on
 * it into index selections. The shared state lives in an OverlayStyle. The hover index is the
 * current position, and the selected index bounds the clickable indices. The index moves in three
 * ways: handleMouse calls selectIndex, which notifies the config's OverlayIndexListener;
 * TimeSeriesEvents arrive through an EventRegistry listener; and syncWithModel pulls the start and
 * upper index from the PaintFunctionOverlay on every paint. Cursor changes go to the config's
 * CursorChangeListener, which is resolved on first paint if unset. dispose must be called to undo
 * the registry and model registrations.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.function.sort.TimeSeriesEvent;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.overlays.waveform.ScaleUI;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.model.overlay.PaintFunctionOverlay;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.Disposable;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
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

/**
 * This class provides a move/seek index control for time series.
 * 
 */
public class TimeSeriesIndexOverlay extends JComponent 
	implements PropertyChangeListener, MouseListener, MouseMotionListener, Disposable
{

	/**
	 * Name of the "index" cursor.
	 */
	public static final String INDEX_CURSOR_NAME = "TimeSeriesIndexCursor";
	
	/**
	 * Name of change listener.
	 */
	private static final String CHANGE_LISTENER_NAME = "TimeSeriesChangeListener";
	
	/**
	 * Captured on mouse entry when no drag is running. It is restored on exit, and when the
	 * pointer is over neither an index nor a zone below UNDEFINED.
	 */
	private Cursor savedCursor;
	/**
	 * Set by mouseDragged and cleared by mouseReleased. While true, moves do not change the
	 * cursor, and indexAt passes it on to the renderer.
	 */
	private boolean dragging;
	
	/**
	 * The state information that should be used for visual behavior.
	 */
	private transient PaintFunctionOverlay model;

	/**
	 * The configuration that controls visual & mouse behavior.
	 */
	private transient OverlayStyle config;
	
	/**
	 * Store UI info in redundant field for easier access now.
	 */
	private transient ScaleUI overlayRenderer;
	
	/**
	 * If set, the height of this component is derived from the height of this anchor.
	 */
	private JComponent anchorComponent;
	
	/**
	 * Handles index change requests from the UI
	 */
	private transient OverlayIndexListener indexListener = new OverlayIndexNavigator(this);

	/**
	 * Listens for external index changes.
	 */
	private transient NamedPropertyListener changeListener = new NamedPropertyListener() {

		// Events that are not TimeSeriesEvents are ignored. INDEX_CHANGED moves only the hover
		// index. SERIES_CREATED sets the selected index to the number of time points, which bounds
		// the clickable indices in handleMouse.
		@Override
		public void propertyChange(PropertyChangeEvent evt)
	    {
	        if(evt instanceof TimeSeriesEvent){
	        	TimeSeriesEvent event = (TimeSeriesEvent)evt;
	        	
		        if(event.getType().equals(TimeSeriesEvent.TimeSeriesEventType.INDEX_CHANGED)){
		        	config.setHoverIndex(event.getIndex());
		        	revalidate();
		        } else if(event.getType().equals(TimeSeriesEvent.TimeSeriesEventType.SERIES_CREATED)){
		        	config.setSelectedIndex(event.getNumberOfTimePoints());
		        	config.setHoverIndex(event.getIndex());
		        }
	        	
	        }
	    }

		@Override
		public String getName()
	    {
			return CHANGE_LISTENER_NAME;
	    }		
	};
	
	public TimeSeriesIndexOverlay(PaintFunctionOverlay model)
	{
		// The delegated constructor runs the field initializers, so indexListener is already an
		// OverlayIndexNavigator here. Only this constructor attaches it; the two-argument form
		// keeps whatever listener the given config has.
		this(model, createDefaultConfig(model));
		config.setListener(indexListener);
	}
	
	public static OverlayStyle createDefaultConfig(PaintFunctionOverlay model)
	{
		// The model must be non-null, because it is dereferenced for the background colour. Hover
		// and focus colours follow the image background, while normal, selected and highlight
		// colours use the palette selection colour. No cursor handler is set here; paint resolves
		// one later.
		OverlayStyle config = new OverlayStyle();
		config.setHoverStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		config.setNormalStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		config.setSelectedStroke(new BasicStroke(4.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		config.setFocusStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		config.setHighlightStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		config.setHoverColor(OverlayLayout2.getBackgroundColor(model.getDicomInformation(), model.getDicomImage()));
		config.setNormalColor(Palette.SELECTION_BACKGROUND);
		config.setSelectedColor(Palette.SELECTION_BACKGROUND);
		config.setHighlightColor(Palette.SELECTION_BACKGROUND);
		config.setFocusColor(OverlayLayout2.getBackgroundColor(model.getDicomInformation(), model.getDicomImage()));
		config.setNormalAlpha(0.8f);
		config.setHoverAlpha(0.9f);
		config.setHighlightAlpha(0.9f);
		config.setSelectedAlpha(1f);
		config.setFocusAlpha(2f);
		config.setNormalCursor(CursorFactory.getTimeNavigationCursor());
		config.setHoverCursor(CursorFactory.getTimeNavigationCursor());
		config.setDragCursor(CursorFactory.getDefaultCursor());
		config.setLineWidth(0f);
		config.setOffsetX(0f);
		config.setOffsetY(0f);
		config.setDragAlpha(0f);
		config.setScale(10f);
		config.setOpacity(0.1f);
		return config;
	}
	
	public TimeSeriesIndexOverlay(PaintFunctionOverlay model, OverlayStyle config)
	{
		this.model = model;
		this.config = config;
		// The same ScaleUI object is held both as overlayRenderer and as the UI delegate;
		// setOverlayRenderer keeps the two in step.
		this.overlayRenderer = new ScaleUI();
		ui = this.overlayRenderer;
		setOpaque(false);
		// Every instance registers with the EventRegistry, so each one needs dispose to
		// unregister.
		registerListener();
		addMouseMotionListener(this);
		addMouseListener(this);
		// A null model is accepted, as in showDemo. It then gets no model listener, its visibility
		// is left unchanged, and syncWithModel does nothing.
		if(model != null){
			model.addModelListener(this);
			setVisible(model.isGlobalPaintEnabled());
		}
	}
	
	/**
	 * Given a point, return which index it is over.
	 * 
	 * @param p
	 * @return the index of the nearest marker on this component
	 */
	private int indexAt(Point p)
	{
		if(overlayRenderer != null){
			// Values of zero or more are marker indices. Negative values are ScaleUI.HitZone
			// codes, and UNDEFINED is returned when no renderer is set.
			return overlayRenderer.indexAt(this, p, dragging);
		} else {
			return ScaleUI.HitZone.UNDEFINED.getValue();
		}
	}
	
	/**
	 * Updates the cursor over this index, under point p.
	 * @param p
	 */
	private void updateCursor(Point p)
	{
		CursorChangeListener cursorHandler = config.getHandler();
		if(cursorHandler != null){
			int hit = indexAt(p);
			// A hit on the current hover index shows the hover cursor, and a hit on any other
			// index shows the normal cursor. Zones whose value is below UNDEFINED show the drag
			// cursor, and anything else restores the saved cursor.
			if(hit >= 0){
				if(hit == config.getHoverIndex()){
					cursorHandler.onCursorChanged(config.getHoverCursor());
				} else {
					cursorHandler.onCursorChanged(config.getNormalCursor());
				}
			} else if(hit < ScaleUI.HitZone.UNDEFINED.getValue()){
				cursorHandler.onCursorChanged(config.getDragCursor());
			} else {
				config.getHandler().onCursorChanged(savedCursor);
			}
		}
	}
	
	private void registerListener()
	{
		EventRegistry.register(RVEventGroup.VB_FunctionPanel, changeListener);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent e)
	{
		if("CHANGED_OVERLAYCONFIGURATION".equals(e.getPropertyName())){
			// Only this property is handled, and its new value must be an OverlayProperties or the
			// cast throws. Visibility then follows the model's global paint flag.
			model.setOverlayModelSilently((OverlayProperties)e.getNewValue());
			// Check if we need to update visibility from the global property
			if(this.isVisible() != model.isGlobalPaintEnabled()){
				setVisible(model.isGlobalPaintEnabled());
			}
		}
	}
	
	public PaintFunctionOverlay getModel()
	{
		return model;
	}

	public OverlayStyle getConfig()
	{
		return config;
	}
	
	/**
	 * @return the minimum interactable size for this component, which depends on the model
	 */
	@Override
	public Dimension getMinimumSize()
	{
		// Example: a pixel count of 8 and a viewport width of 500 give 150x20. With an anchor 40
		// high and insets of 2 and 2, the anchor replaces the height: (44 * 2.2) = 96.8, truncated
		// to 96.
		int factor = model == null ? 0 : model.getPixelCount();
		int width = model == null ? 0 : (int)(model.getViewportSize().width * 0.3);
		int height = (int)(factor * 2.5d);
		if(anchorComponent != null){
			Insets anchorInsets = anchorComponent.getInsets();
			height = (int)((anchorComponent.getHeight() + anchorInsets.top + anchorInsets.bottom) * 2.2f);
		}
		return new Dimension(width, height);
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		return getMinimumSize();
	}
	
	/**
	 * Set an anchor component for this component's minimum height. Will be ignored if <code>null</code>.
	 * @param comp
	 */
	public void setAnchorComponent(JComponent comp){
		anchorComponent = comp;
	}
	
	/**
	 * If we are inserted on the viewport, set the required information to guide mouse cursor interaction.
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics g)
	{
		if(anchorComponent != null){
			Insets anchorInsets = anchorComponent.getInsets();
            // On every paint, the anchor's height plus its insets is pushed into the config's
            // z-order.
            setIndex(anchorComponent.getHeight() + anchorInsets.top + anchorInsets.bottom);			
		}
		// The handler is resolved only while it is unset, because the ImageViewport ancestor
		// exists only once the component is in a hierarchy. Without such an ancestor it stays
		// null, and cursor updates are skipped.
		if(config != null && config.getHandler() == null){
			Container container = SwingUtilities.getAncestorOfClass(ImageViewport.class, this);
			if(container != null && container instanceof ImageViewport){
				ImageViewport parent = (ImageViewport)container;
				config.setHandler(resolveWorkspace(parent.getViewer()));
			}
		}
		// Runs before super.paint so the UI delegate draws the model's current indices.
		syncWithModel();
		super.paint(g);
	}
	
	/**
	 * Keep this component in sync with the current model.
	 */
	private void syncWithModel()
	{
		if(config != null && model != null){
			// Example: with a start index of 0 and an upper index of 10, the selected index
			// becomes 0 and the hover index becomes 9. Outside a drag, the hover index is always
			// reset to this value, so after a click it shows whatever the model reports at the
			// next paint.
			int nextIndex = model.getUpperIndex() - 1;

			// Sync hovering information
			if(config.getSelectedIndex() != model.getStartIndex()){
				config.setSelectedIndex(model.getStartIndex());
				if(config.getHoverIndex() != nextIndex){
					config.setHoverIndex(nextIndex);
				}
			}
			
			if(!isDragging()){
				if(config.getHoverIndex() != nextIndex){
					config.setHoverIndex(nextIndex);
				}
			} 
			
		}
	}
	
	private WorkspaceView resolveWorkspace(MainAccessor accessor)
	{
		// The viewer has no single-view editor handler, so cursors always go to the image
		// workspace.
		return accessor.getImageWorkspace();
	}
	
	
	
	/**
	 * Opens the standalone demo frame.
	 */
	public static void main(String arg[]){
		showDemo();
	}
	
	/**
	 * Builds a frame with a null model and a hand-built config. The listener writes the chosen
	 * index into the label, and the handler sets the frame cursor. With a null model, the preset
	 * indices 200 and 2 are never overwritten by syncWithModel.
	 */
	public static void showDemo(){
		JFrame frm = new JFrame("Foo");
		frm.setSize(300, 300);
		frm.setLocationRelativeTo(null);
		frm.setLayout(new CezanneBorderLayout());
		frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frm.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		
		final JLabel lab = new JLabel("0");
		lab.setHorizontalAlignment(JLabel.CENTER);
		JPanel pal = new JPanel(new CezanneBorderLayout());
		pal.setSize(300, 250);
		pal.setBackground(Color.lightGray);
		pal.add(lab, BorderLayout.CENTER);
		frm.add(pal, BorderLayout.CENTER);
		
		JPanel panel = new JPanel();
		panel.setLayout(new CezanneBorderLayout());
		panel.setBackground(Color.black);
		final OverlayStyle config = new OverlayStyle();
		config.setSelectedIndex(200);
		config.setHoverIndex(2);
		config.setHoverStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		config.setNormalStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		config.setSelectedStroke(new BasicStroke(4.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		config.setFocusStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		config.setHighlightStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		config.setHoverColor(Color.gray);
		config.setNormalColor(Color.orange);
		config.setSelectedColor(Color.orange);
		config.setFocusColor(Color.gray);
		config.setHighlightColor(Color.orange);
		config.setNormalAlpha(0.5f);
		config.setHoverAlpha(0.8f);
		config.setSelectedAlpha(0.9f);
		config.setHighlightAlpha(0.8f);
		config.setLineWidth(0f);
		config.setOffsetX(0f);
		config.setOffsetY(0f);
		config.setDragAlpha(0f);
		config.setFocusAlpha(5f);
		config.setScale(10f);
		config.setOpacity(0.1f);
		config.setNormalCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		config.setHoverCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		config.setDragCursor(Cursor.getDefaultCursor());
		
		
		config.setHandler(new CursorChangeListener() {
			
			@Override
			public void onCursorChanged(Cursor aCursor) {
				frm.setCursor(aCursor);;
			}
		});
		
		config.setListener(new OverlayIndexListener() {
			
			@Override
			public void onIndexChanged(int index) {
				lab.setText(Integer.toString(index));
				
			}
		});
		TimeSeriesIndexOverlay constitution = new TimeSeriesIndexOverlay(null, config);
		panel.add(constitution, BorderLayout.CENTER);
		panel.setPreferredSize(new Dimension(300, 30));
		// Sets only the config's z-order to 0; the hover and selected indices are left unchanged.
		constitution.setIndex(0);
		frm.add(panel, BorderLayout.SOUTH);
		
		frm.setVisible(true);
	}

	@Override
	public void mouseClicked(MouseEvent e)
    {
		handleMouse(e);
    }

	private void handleMouse(MouseEvent e) 
    {
		int hit = indexAt(e.getPoint());
		// Body hits in the range from 0 up to the selected index are selected directly. Example:
		// with a hover index of 3 and a selected index of 10, the left arrow picks 2 and the right
		// arrow picks 4. With a hover index of 9, the right arrow does nothing because 9 < 9
		// fails.
		if(hit >= 0 && hit < config.getSelectedIndex()){ // Clicking on the body
			selectIndex(hit);
		} else if (hit == ScaleUI.HitZone.ARROW_LEFT.getValue()){
			int hoverIndex = config.getHoverIndex();
			if(hoverIndex>0 && (hoverIndex - 1 < config.getSelectedIndex())){
				selectIndex(hoverIndex - 1);
			}
		}
		else if (hit == ScaleUI.HitZone.ARROW_RIGHT.getValue()){
			int hoverIndex = config.getHoverIndex();
			if(hoverIndex>=0 && (hoverIndex < config.getSelectedIndex() - 1)){
				selectIndex(hoverIndex + 1);
			}
		}
		// Cursor feedback is left unchanged during a drag and refreshed on release.
		if(!dragging){
			updateCursor(e.getPoint());
		}
    }
	
	private void selectIndex(int index) 
    {
		// Must run before setHoverIndex, because updateIndexCursor compares the new index with the
		// old hover index and would skip its work afterwards.
		updateIndexCursor(index);
		config.setHoverIndex(index);
		repaint();
		if(config.getListener() != null){
			config.getListener().onIndexChanged(index);
		}
    }
	
	/**
	 * Helper function to update the mouse index after a move or seek operation, if the component is configured
	 * for mouse cursor handling.
	 * 
	 * @param newIndex the new index marker position (current select/hover position or invalid)
	 */
	protected void updateIndexCursor(int newIndex){
		// A numbered cursor is built only in CONDENSED density, when the index actually changes
		// and a handler exists.
		if(overlayRenderer.getDensity(this, config) == ScaleUI.DensityMode.CONDENSED && newIndex != config.getHoverIndex()){
			CursorChangeListener cursorHandler = config.getHandler();
			if(cursorHandler != null && newIndex >= 0 && newIndex < config.getSelectedIndex()){
				// The text shows the index counted from 1, so index 4 shows "5". The box is sized
				// for three digits.
				String text = Integer.toString(newIndex + 1);
				FontMetrics fm = getFontMetrics(getFont());
				int width = fm.stringWidth("999");
				int height = fm.getHeight();
				Dimension maxSize = Toolkit.getDefaultToolkit().getBestCursorSize(width, height);

				// Scale factor only taking largest bounds into account
				int cursorWidth = maxSize.width;
				int cursorHeight = maxSize.height;
				// Guards the scale division. Example: a 21x15 text box with a best cursor size of
				// 32x32 gives scale = min(1.52, 2.13) = 1.52.
				if(width != 0 && height != 0){
					float scale = Math.min(((float)cursorWidth) / width, ((float)cursorHeight) / height);
		
					AffineTransform transform = AffineTransform.getScaleInstance(scale, scale);
					
					BufferedImage im = new BufferedImage(cursorWidth, cursorHeight, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g = (Graphics2D)im.getGraphics();
					g.setRenderingHints(TextRenderer.qualityHints);
		
					// The text is drawn at baseline height-1 into the unscaled image, which is
					// then copied into a second image with the scale transform.
					TextRenderer.drawTextWithOptions(g, Palette.applyBrightness(Color.BLACK), Palette.applyBrightness(Color.WHITE), text, 0, height-1, true, true);
					
					BufferedImage scaledImage = new BufferedImage(cursorWidth, cursorHeight, im.getType());
					Graphics2D gs = (Graphics2D)scaledImage.getGraphics();
					gs.setRenderingHints(TextRenderer.qualityHints);
					gs.drawRenderedImage(im, transform);
					
					// The hotspot is the top-left pixel of the scaled image.
					Cursor custom = Toolkit.getDefaultToolkit().createCustomCursor(scaledImage, new Point(0, 0), INDEX_CURSOR_NAME);
					
					cursorHandler.onCursorChanged(custom);
				}
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e)
    {
    }

	@Override
	public void mouseReleased(MouseEvent e)
    {
		// The flag is cleared first, so the cursor is computed for the non-drag state.
		dragging = false;
		updateCursor(e.getPoint());
    }

	@Override
	public void mouseEntered(MouseEvent e)
    {
		if (!dragging) {
			// Skipped during a drag so that the cursor of a drag re-entering the component is not
			// saved as the cursor to restore.
			savedCursor = getCursor();
		}

    }

	@Override
	public void mouseExited(MouseEvent e)
    {
		if(config.getHandler() != null && !dragging){
			config.getHandler().onCursorChanged(savedCursor);
		}
    }

	@Override
	public void mouseDragged(MouseEvent e)
    {
		// Set before handleMouse, so indexAt receives the drag state and handleMouse skips its
		// cursor update.
		dragging = true;
		handleMouse(e);
    }

	@Override
	public void mouseMoved(MouseEvent e)
    {
		if (!dragging) {
			updateCursor(e.getPoint());
		}
	    
    }

	public void setIndex(int i)
    {
		if(config != null){
			// Nothing happens when config is null.
			config.setZOrder(i);
		}
    }
	
	public boolean isDragging(){
		return dragging;
	}
	
	/**
	 * @return the cursor that was in place before the mouse entered this component
	 */
	public Cursor getSavedCursor() {
		return savedCursor;
	}
	
	/* (non-Javadoc)
	 * @see Disposable#dispose()
	 */
	@Override
	public void dispose()
	{
		// Undoes both registrations made in the constructor; the model listener is removed only if
		// a model was given.
		EventRegistry.unregister(RVEventGroup.VB_FunctionPanel, changeListener);
		if(model != null){
			model.removeModelListener(this);
		}
	}
	
	/**
	 * @return the overlay renderer
	 */
	public ScaleUI getOverlayRenderer() {
		return overlayRenderer;
	}
	
	void setOverlayRenderer(ScaleUI overlayRenderer) {
		this.overlayRenderer = overlayRenderer;
		// Also replaces the UI delegate, so painting and hit testing use the same renderer.
		ui = this.overlayRenderer;
	}
	
}
