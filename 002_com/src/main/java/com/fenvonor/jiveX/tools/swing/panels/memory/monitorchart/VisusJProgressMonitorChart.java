/*
 * Keeps a history of every value passed to setValue, newest first, and paints it as vertical bars
 * that run leftward from the right border, scaled so that getMaximum fills the inner height. It
 * also records the highest and lowest values seen (peak and base). When enabled, it draws labelled
 * horizontal lines at those two levels. With highlighting on and the pointer over the component,
 * the bar under the pointer is redrawn and its formatted text becomes the bar string. Labels come
 * from an optional formatter, otherwise from the value's time and raw number. clearHistory empties
 * the history and resets peak and base together.
 */
package com.fenvonor.jiveX.tools.swing.panels.memory.monitorchart;

import com.fenvonor.jiveX.tools.swing.VisusJProgressMonitorBar;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.SyncSimpleDateFormat;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.UIManager;

public class VisusJProgressMonitorChart extends VisusJProgressMonitorBar implements MouseMotionListener, MouseListener {

	private final SyncSimpleDateFormat TIME_FORMAT = DateUtils.simpleTimeSDF;

	private final SyncSimpleDateFormat DATE_FORMAT = DateUtils.simpleIsoDateTimeSDF;

	/**
	 * History with the newest entry at index 0; setValue trims it to at most max(1600, twice the
	 * usable width) entries.
	 */
	private final List<VisusJProgressMonitorChartValue> values = new ArrayList< VisusJProgressMonitorChartValue >();

    private VisusJProgressMonitorChartValueFormaterInterface valueFormater;
    
    /**
     * Highest value seen so far, with the time it was set; base below holds the lowest.
     */
    private VisusJProgressMonitorChartValue peak;

	private VisusJProgressMonitorChartValue base;

	private boolean paused = false;

	/**
	 * Counts paints made while paused; the bar loop starts at this index, so that many newest
	 * entries are left undrawn.
	 */
	private int pauseCounter = 0;

	private boolean paintPeakIndicator = false;

	private boolean paintHightlight = false;


	/**
	 * Read once from the look and feel when the class loads, and shared by all instances.
	 */
	static Color selectionForeground = UIManager.getColor("ProgressBar.selectionForeground");

	static Color selectionBackground = UIManager.getColor("ProgressBar.selectionBackground");


	public VisusJProgressMonitorChart() {
		resetPeak();
		addMouseMotionListener(this);
		addMouseListener(this);
	}

	/**
	 * Sentinels chosen so the first setValue replaces both: any int is at least MIN_VALUE and at
	 * most MAX_VALUE.
	 */
	private void resetPeak() {
		peak = new VisusJProgressMonitorChartValue(Integer.MIN_VALUE);
		base = new VisusJProgressMonitorChartValue(Integer.MAX_VALUE);
	}

	/**
	 * Reporting non-opaque makes Swing paint the parent behind this component, since paint only
	 * draws outlines, text and bars.
	 */
	@Override
	public boolean isOpaque() {
		return false;
	}

	@Override
	public void setValue(int n) {

		// Strict comparisons mean a repeat of the current peak or base keeps its earlier
		// timestamp.
		if ( n > peak.value ) {
			peak.set(n);
		}

		if ( n < base.value ) {
			base.set(n);
		}

		values.add(0, new VisusJProgressMonitorChartValue(n));

		// Drops the oldest entries from the tail; a 1001-pixel visible rect becomes 1000 wide in
		// getMyBounds, giving a cap of 2000, while anything narrower than 801 keeps 1600.
		while ( values.size() > Math.max(1600, ( getMyBounds().width * 2 ) )) {
			values.remove(values.size() - 1);
		}

		super.setValue(n);

	}

	@Override
	public void paint(Graphics g) {


		if ( paused ) {
			pauseCounter++;
		} else {
			pauseCounter = 0;
		}

		Graphics2D g2	= ( Graphics2D )g;


		// Pointer and component are compared in screen coordinates, so the bounds are moved to the
		// on-screen location first; the highlight is drawn only when the pointer lies inside.
		boolean doHighlight = paintHightlight && isShowing();
		Point currentMousePosition = doHighlight ? MouseInfo.getPointerInfo().getLocation() : null;
		Point locationOnScreen = doHighlight ? getLocationOnScreen() : null;
		Rectangle bounds = getBounds();
		if ( doHighlight ) {
			bounds.setLocation(locationOnScreen);
		}

		doHighlight = doHighlight && bounds.contains(currentMousePosition);


		Rectangle rect= getMyBounds();
		Insets insets	= getInsets();

		// Borders are inclusive pixel positions, so the right and lower edges subtract one more
		// pixel to stay inside the insets.
		int leftBorder = rect.x + insets.left;
		int rightBorder	= ( rect.x + rect.width ) - ( insets.right + 1 );
		int topBorder = rect.y + insets.top;
		int lowerBorder	= ( rect.y + rect.height ) - ( insets.bottom + 1 );
		int height	= lowerBorder - topBorder;
		int width	= rightBorder - leftBorder;

		// For example, an inner height of 99 with maximum 100 gives 0.99 pixels per unit.
		double pixelPerValue = getPixelPerValue(height);

		paintTrack(g2, rect, insets, leftBorder, topBorder);

		if ( doHighlight ) {
			paintHighlight(g, currentMousePosition.x - locationOnScreen.x, pixelPerValue);
		}

		/*
		 * Paint the Strings
		 */
		Rectangle stringPosition = null;
		if ( isStringPainted() ) {
			stringPosition =  paintString(rect, insets, width, height, g2);
		}

		if ( paintPeakIndicator ) {
			paintPeaks(g, leftBorder, rightBorder, lowerBorder, pixelPerValue,
					stringPosition);
		}

		Color oldColor = g.getColor();
		
		// XOR mode keeps the bars visible over the track, text and peak lines drawn before them.
		g.setXORMode(Color.YELLOW.darker());
		
		// Entry i sits in column rightBorder - i; with ppv 0.99 and lowerBorder 100, a value of 50
		// reaches y = (int) 50.5 = 50.
		for ( int i = pauseCounter; ( i < values.size() ) && ( i < width ); i++ ) {
			int value = ( int )( lowerBorder - ( values.get(i).value * pixelPerValue ) );
			g.drawLine(rightBorder - i, lowerBorder, rightBorder - i, value);
		}

		g.setColor(oldColor);



	}

	private void paintTrack(Graphics2D g2, Rectangle rect, Insets insets,
			int leftBorder, int topBorder) {
		/*
		 * Paint the track
		 */
		int barRectWidth = rect.width - ( insets.right + insets.left );
		int barRectHeight = rect.height - ( insets.top + insets.bottom );
		g2.setColor(selectionForeground);
		g2.drawRect(leftBorder, topBorder, barRectWidth, barRectHeight);
	}

	/**
	 * Passes the span along the bar's axis, x/width for horizontal and y/height for vertical, as
	 * the region that gets the second, clipped string pass.
	 */
	private Rectangle paintString(Rectangle rect, Insets insets, int barRectWidth,
			int barRectHeight, Graphics2D g2) {
		Rectangle stringPosition;
		if ( getOrientation() == JProgressBar.HORIZONTAL ) {
			stringPosition = paintString(g2, insets.left, insets.top,
					barRectWidth, barRectHeight, rect.x, rect.width);
		} else {
			stringPosition = paintString(g2, insets.left, insets.top,
					barRectWidth, barRectHeight, rect.y, rect.height);
		}
		return stringPosition;
	}

	/**
	 * Labels sit at x = 2 with their baseline 2 pixels above each line, and a label is skipped
	 * when it would collide with the main string or the other label.
	 */
	private void paintPeaks(Graphics g, int leftBorder, int rightBorder,
			int lowerBorder, double pixelPerValue, Rectangle stringPosition) {
		/*
		 * Paint Peak indicator
		 */
		if ( isStringPainted() ) {

			int peakPosition = ( int )( lowerBorder - ( peak.value * pixelPerValue ) );
			int basePosition = ( int )( lowerBorder - ( base.value * pixelPerValue ) );

			String peakString = "";
			String baseString = "";

			if ( valueFormater != null ) {

				peakString = valueFormater.formatValue(peak);
				baseString = valueFormater.formatValue(base);

			} else {

				Date peakDate = new Date(peak.time);
				Date baseDate = new Date(base.time);
				peakString = DATE_FORMAT.format(peakDate) + " - " + peak.value;
				baseString = DATE_FORMAT.format(baseDate) + " - " + base.value;

			}


			Rectangle peakBounds = g.getFontMetrics().getStringBounds(peakString,
					g).getBounds();
			Rectangle baseBounds = g.getFontMetrics().getStringBounds(baseString,
					g).getBounds();

			peakBounds.setLocation(2, peakPosition - 2);
			baseBounds.setLocation(2, basePosition - 2);

			// The peak label would reach above the top edge, so its baseline moves one label
			// height lower, below the line.
			boolean placedBelowLine = ( peakBounds.y - peakBounds.height ) < 0;

			if ( placedBelowLine ) {
				peakBounds.setLocation(2, peakPosition + peakBounds.height - 2);
			}

			boolean peakStringDrawn = false;

			boolean baseStringDrawn = false;

			// Labels are considered only when the peak and base lines are more than a label height
			// apart.
			if ( ( basePosition - peakPosition ) > peakBounds.height ) {

				if ( ( stringPosition == null ) || ( !peakBounds.intersects(
								stringPosition) && ( !placedBelowLine || ( ( basePosition - peakPosition ) > peakBounds.height ) ) ) ) {
					g.drawString(peakString, peakBounds.x, peakBounds.y);
					peakStringDrawn = true;
				}

				// The base label must clear both the main string and the peak label's rectangle.
				if ( ( ( stringPosition == null ) || !baseBounds.intersects(stringPosition) ) && !baseBounds.intersects(
						peakBounds) ) {
					if ( ( basePosition - peakPosition ) > baseBounds.height ) {
						g.drawString(baseString, baseBounds.x, baseBounds.y);
						baseStringDrawn = true;
					}
				}
			}

			// Both lines are drawn if either label was drawn, so a line never appears without some
			// text.
			if ( peakStringDrawn || baseStringDrawn ) {
				g.drawLine(leftBorder, peakPosition, rightBorder, peakPosition);
				g.drawLine(leftBorder, basePosition, rightBorder, basePosition);
			}

		}
	}

	/**
	 * A negative height makes the method measure the inner height from the current bounds itself.
	 * With a maximum of zero, the double division yields infinity or NaN rather than throwing.
	 */
	private double getPixelPerValue(double height) {

		if ( height < 0 ) {
			// negative height: recalculate it from the current bounds

			Rectangle rect= getMyBounds();
			Insets insets	= getInsets();
			int topBorder = rect.y + insets.top;
			int lowerBorder	= ( rect.y + rect.height ) - ( insets.bottom + 1 );
			height	= lowerBorder - topBorder;
		}

		double pixelPerValue = height / (double ) super.getMaximum();

		return pixelPerValue;
	}

	/**
	 * The visible rect is in component coordinates; it is shrunk by one pixel in each direction so
	 * that drawRect and the edge lines fit inside.
	 */
	private Rectangle getMyBounds() {
		Rectangle visibleRect = getVisibleRect();
		visibleRect.height--;
		visibleRect.width--;
		return visibleRect;
	}


	/**
	 * Draws the text in selectionBackground, then again in selectionForeground clipped to the fill
	 * span. Returns the text's size placed at the baseline start point, or null when g is not a
	 * Graphics2D.
	 */
	private Rectangle paintString(Graphics g, int x, int y, int width, int height, int fillStart, int amountFull) {
		if ( !( g instanceof Graphics2D ) ) {
			return null;
		}

		String progressString = getString();
		( ( Graphics2D )g ).setFont(getFont());

		Point renderLocation = getStringPlacement(progressString, x, y, width,
				height);

		Rectangle oldClip = ( ( Graphics2D )g ).getClipBounds();

		Rectangle stringBounds = ( ( Graphics2D )g ).getFontMetrics(getFont()).getStringBounds(progressString, g).getBounds();

		stringBounds.setLocation(renderLocation);

		if ( getOrientation() == JProgressBar.HORIZONTAL ) {

			( ( Graphics2D )g ).setColor(selectionBackground);
			( ( Graphics2D )g ).drawString(progressString, renderLocation.x, renderLocation.y);
			( ( Graphics2D )g ).setColor(selectionForeground);
			( ( Graphics2D )g ).clipRect(fillStart, y, amountFull, height);
			( ( Graphics2D )g ).drawString(progressString, renderLocation.x, renderLocation.y);

		} else { // VERTICAL

			( ( Graphics2D )g ).setColor(selectionBackground);

			// The font is rotated a quarter turn for vertical bars, and the placement is
			// recomputed with the rotated font.
			AffineTransform rotate = AffineTransform.getRotateInstance(Math.PI /
				2);
			( ( Graphics2D )g ).setFont(getFont().deriveFont(rotate));
			renderLocation = getStringPlacement(progressString, x, y, width,
				height);
			( ( Graphics2D )g ).drawString(progressString, renderLocation.x, renderLocation.y);
			( ( Graphics2D )g ).setColor(selectionForeground);
			( ( Graphics2D )g ).clipRect(x, fillStart, width, amountFull);
			( ( Graphics2D )g ).drawString(progressString, renderLocation.x, renderLocation.y);

		}
		( ( Graphics2D )g ).setClip(oldClip);
		return stringBounds;
	}

	/**
	 * Centres the text. For a horizontal bar 200 wide with text 60 wide, it starts at x + 70, and
	 * the baseline sits at half of height + ascent - leading - descent below y.
	 */
	protected Point getStringPlacement(String progressString, int x, int y,
			int width, int height) {

		FontMetrics fontSizer = getFontMetrics(getFont());
		int stringWidth = fontSizer.stringWidth(progressString);

		if ( getOrientation() == JProgressBar.HORIZONTAL ) {
			return new Point(x +
					Math.round((width / 2) - (stringWidth / 2)),
					y +
					( ( ( height + fontSizer.getAscent() ) - fontSizer.getLeading() ) - fontSizer.getDescent() ) / 2);
		} else {

			return new Point(x +
					( ( ( width - fontSizer.getAscent() ) + fontSizer.getLeading() ) + fontSizer.getDescent() ) / 2,
					y +
					Math.round((height / 2) - (stringWidth / 2)));
		}

	}

	/**
	 * Read on the next paint; it has no effect unless the string is painted too.
	 */
	public void setPaintPeakIndicator(boolean b) {
		this.paintPeakIndicator = b;


	}

		/**
		 * @param paintHightlight the paintHightlight to set
		 */
		public void setPaintHightlight(boolean paintHightlight) {
			// Read on each paint; the highlight also needs the component to be showing and the
			// pointer inside it.
			this.paintHightlight = paintHightlight;
		}

		@Override
		public void mouseDragged(MouseEvent e) {

		}

		@Override
		public void mouseMoved(MouseEvent e) {

			// Repaints on every move so the highlighted bar and its text follow the pointer.
			repaint(0);

		}

		/**
		 * A null formatter makes labels fall back to the built-in time and value text.
		 */
		public void setValueFormater(VisusJProgressMonitorChartValueFormaterInterface formater) {
			valueFormater = formater;
		}

		@Override
		public void clearHistory() {
			super.clearHistory();
			values.clear();
			resetPeak();
		}



		@Override
		public void mouseClicked(MouseEvent e) {


		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			paused = false;
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}


		/**
		 * The parameter x is the pointer's column relative to the component, and height is really
		 * pixels per value. Here index = rightBorder - x inverts the bar loop's column mapping, so
		 * rightBorder 399 and x 389 select entry 10.
		 */
		private void paintHighlight(Graphics g, int x, double height) {

			Rectangle rect= getMyBounds();
			Insets insets	= getInsets();
			int rightBorder	= ( rect.x + rect.width ) - ( insets.right + 1 );
			int lowerBorder	= ( rect.y + rect.height ) - ( insets.bottom + 1 );

			int index = rightBorder-x;

			// Columns left of the oldest entry, or right of the right border, have no history and
			// draw nothing.
			if ( index >= values.size() || ( index < 0 ) ) {
				return;
			}

			VisusJProgressMonitorChartValue valueFromHistory = values.get(index);

			int height2 = ( int )( lowerBorder - ( valueFromHistory.value * height ) );
			g.drawLine(rightBorder - index, lowerBorder, rightBorder - index, height2);

				// paint draws the highlight before the string, so the text set here is used by the
				// same paint's paintString.
				if ( valueFormater != null ) {

					setString(valueFormater.formatValue(valueFromHistory));

				} else {

					setString(TIME_FORMAT.format(new Date(valueFromHistory.time)) + " - " + valueFromHistory.value);
				}

		}



}
