package com.fenvonor.jiveX.viewer.components.diagram;

import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JToolTip;

/**
 * Called as a {@link JComponent} and able to show up a tooltip.
 */
public class DiagramPanel extends JPanel {

	public static final Dimension DEFAULT_SIZE = new Dimension(10, 10);

	private transient DiagramModel model;
	private transient DiagramPainter painter;
	private transient JToolTip tooltip = new JToolTip();
	/**
	 * Set to true at the start of each paint. showTooltip clears it when an element asks for a
	 * tooltip during that paint.
	 */
	private boolean tipRequested = true;

	/**
	 * Create a DiagramPanel as a {@link JComponent} with a tooltip(For Datapoints) to be shown on it.
	 * @param model the model holding the diagram elements
	 */
	public DiagramPanel (DiagramModel model) {
		this.model = model;
		
		this.setLayout(null); // Null layout needed for absolute positioned JToolTip
		setSize(DEFAULT_SIZE);
		setDoubleBuffered(true);
		add(tooltip);
		painter = new DiagramPainter ();
		addMouseListener(createMouseHandler(model));
	}


	protected DiagramMouseAdapter createMouseHandler (DiagramModel model) {
		return new DiagramMouseAdapter (this, model);
	}

	/**
	 * Forces component to be repainted. In certain situations, you may accidentally paint to a non-visible area and thus need to force repaint into a visible area.
	 */
	public void refresh () {
		if (getParent () != null)
			getParent ().repaint ();
		else
			repaint ();
	}

	@Override
	public void paintComponent (Graphics g) {
		super.paintComponent (g);
		// If no element calls showTooltip while painting, the tooltip is hidden afterwards. A
		// tooltip therefore lasts only until the next paint without a request.
		this.tipRequested = true;
		painter.paint (g, model, this);
		if (this.tipRequested) { this.tooltip.setVisible(false); }
	}

	/**
	 * Creates a buffered image of the current diagram.
	 * 
	 * @return the image of this panel
	 */
	public BufferedImage createSnapshot() {
		return DiagramUtil.createImage(this);
	}
	
	/**
	 * Shows a tooltip on mouse position with the given text.
	 * Every {@link DiagramPanel} has a tooltip. Until {@link #paintComponent(Graphics)} is called, the tooltip is displayed.
	 * 
	 * @param text the tooltip text, may contain line breaks
	 * @param font the base font of the tooltip
	 */
	public void showTooltip(String text, Font font) {
		// Blank text or a missing font returns here without changing the current tooltip.
		if (text == null || text.trim().isEmpty() || font == null) return; // only non-empty tooltips to be shown

		Point location = MouseInfo.getPointerInfo().getLocation(); // absolute screen coordinates
		Point locOnScreen = this.getLocationOnScreen();

		if (location == null || locOnScreen == null) {
			DiagramConstants.log.warn("Could not show diagram view tooltip.");
			return;
		}

		Point screenLocation = new Point(location);
		location.translate(-locOnScreen.x, -locOnScreen.y); // absolute screen coordinates have to be converted relative to panel
		// Offset 20 px right and down so the tooltip does not sit under the pointer.
		location.translate(20, 20);
        // Base tooltip box before scaling. At a scaling factor of 1.5 it becomes 120 x 135.
        Dimension size = new Dimension(80, 90);

        // Respect monitor scaling
        Monitor m = ScreenProperties.getMonitorAtScreenPosition(screenLocation);
        if (m != null) {
			float scalingFactor = m.getScalingFactor();

            size.setSize(size.width * scalingFactor, size.height * scalingFactor);
        }

		// Fit font size to the tooltip size
		int fontSize = fitFontSize(text, size, font);
		Font derivedFont = font.deriveFont((float) fontSize);
		text = toHtml(text);

		tooltip.setFont(derivedFont);
		tooltip.setLocation(location);
		tooltip.setSize(size);
		tooltip.setTipText(text);
		tooltip.setVisible(true);

		this.tipRequested = false;
	}
	

	/**
	 * Calculate the maximum size of eligible font to fit a string into a given {@link Dimension}. Takes linebreaks with '\n' into account.
	 * 
	 * @param text A {@link String} containing the text to measure, can be multiline using '\n'.
	 * @param dim A {@link Dimension} to fit full text into.
	 * @param font base font for dynamic font scaling and measuring.
	 * @return {@code int} with the architected Font size to fit {@code text} into {@code dim}.
	 */
	private int fitFontSize(String text, Dimension dim, Font font) {
		final int lineMinFontSize = 5;
		// The search starts at the panel's own font size, not the given font's size, and steps
		// down by one per pass.
		int startFontSize = this.getFont().getSize();
		boolean fontSizeArchitected = false;
		List<String> splits = StringTool.split(text, '\n'); // split into lines
		int fontSize = startFontSize;

		int attempts = 0;
		while (!fontSizeArchitected) {
			font = font.deriveFont((float) fontSize);
			Graphics2D gfx2D = (Graphics2D) this.getGraphics();
			FontRenderContext frc = gfx2D.getFontRenderContext();
			TextLayout layout = new TextLayout(text, font, frc);
			FontMetrics fm = gfx2D.getFontMetrics(font);

			double ascent = layout.getAscent();
			double height = 0;
			double width = 0;
			for (String line : splits) {
				Shape bounds = fm.getStringBounds(line, gfx2D);
				width = Math.max(width, bounds.getBounds2D().getWidth());
				height += bounds.getBounds2D().getHeight();
			}
			gfx2D.dispose();
			// Height is the sum of each line's bounds plus the ascent of the whole text once more.
			height = height + ascent;

			// Stops once the text fits or fontSize has dropped below 5. Because the decrement
			// follows the check, a size of 5 that still does not fit yields 4.
			if (((width > dim.width) || (height > dim.height)) && fontSize >= lineMinFontSize) {
				// Text too big, reduce fontSize
				fontSize--;
			} else {
				fontSizeArchitected = true;
			}
		}

		return fontSize;
	}

	/**
	 * Convert a plain text string to a JToolTip compatible HTML string.
	 * 
	 * @param text the plain text
	 * @return the HTML text with line breaks as {@code <br>}
	 */
	private String toHtml(String text) {
		String html = "<html><p>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</html>";
		// Line breaks become <br> because JToolTip renders this text as HTML.
		return html.replace("\n", "<br>");
	}


	public void markTipRequested () {
		this.tipRequested &= true; // NOSONAR
	}
}
