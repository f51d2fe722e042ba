/*
 * Provides a scroll bar whose cross-axis size is a configured thickness multiplied by the
 * look-and-feel scale of its root pane, painted by a custom UI delegate. The delegate draws a
 * black track with a thin rounded groove and a pill-shaped thumb, and uses icon arrow buttons in
 * flat style or invisible empty buttons otherwise. For vertical bars it stacks both buttons at the
 * bottom, puts the track above them and sizes the thumb in proportion to the visible amount.
 * configure and updateUI reinstall a new delegate from the current flat flag and style name.
 */
package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class ScaledScrollBar extends JScrollBar{

	/**
	 * Unscaled thickness in pixels; the reported size multiplies it by the current scale.
	 */
	private int thickness = 16;
	private boolean flatStyle = false;
	private String styleName;

	/**
	 * The style name is stored only after the other constructor has installed its delegate, so it
	 * reaches delegates created by later configure or updateUI calls.
	 */
	public ScaledScrollBar(int orientation, int value,
	                       int extent, int min, int max, boolean flatStyle, String styleName) {
		this(orientation, value, extent, min, max, flatStyle);
		this.styleName = styleName;
	}

	public ScaledScrollBar(int orientation, int value,
	                       int extent, int min, int max, boolean flatStyle) {
		// The superclass constructor already calls the overridden updateUI while flatStyle still
		// has its default, so the delegate is installed again here with the real flag.
		super(orientation, value, extent, min, max);
		this.flatStyle = flatStyle;
		setBorder(null);
		setUI(new ScrollBarUi(this.flatStyle, styleName));
		setBackground(Color.black);
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}


	public void configure(JPanel contentPanel) {
		setBorder(null);
		super.setUI(new ScrollBarUi(flatStyle, styleName));
	}

	@Override
	public void updateUI() {
		super.setUI(new ScrollBarUi(flatStyle, styleName));
	}

	@Override
	public Dimension getMaximumSize() {
		return scaleDimension(super.getMaximumSize());
	}

	@Override
	public Dimension getMinimumSize() {
		return scaleDimension(super.getMinimumSize());
	}

	@Override
	public Dimension getPreferredSize() {
		return scaleDimension(super.getPreferredSize());
	}

	/**
	 * Overwrites only the cross-axis of the given size and returns the same object; thickness 16
	 * at scale 1.3 gives 20.8, truncated to 20.
	 */
	private Dimension scaleDimension(Dimension size) {
		float scaleFactor = VisusLafControl.get().getCumulatedScale(getRootPane(), 0);
		int toThickness = (int) (thickness * scaleFactor);
		if (getOrientation() == VERTICAL) {
			size.width = toThickness;
		} else {
			size.height = toThickness;
		}

		return size;
	}

	/**
	 * Flat style gets icon arrow buttons; otherwise invisible EmptyButtons take the arrow
	 * positions.
	 */
	private static class ScrollBarUi extends BasicScrollBarUI {

		private static final int GAP = 2;
		private static final int MIN_THUMB = 8;
		/**
		 * Lower bound for the vertical thumb height, applied before the min and max thumb sizes.
		 */
		private static final int ARROW_SIZE = 32;
		private static final int TRACK_INSET = 3;


		/**
		 * Colors are read from the palette once, when the class loads.
		 */
		private static final Color thumbDark = Palette.SCROLL_TRACK.darker();
		private static final Color thumbHover = Palette.SCROLL_TRACK;
		private static final Color thumbBorder = Palette.PANEL_FOREGROUND;
		private static final Color thumbBorderHover = Palette.TEXT_PANE_SELECTION;
		private static final Color trackFill = Palette.WINDOW_BORDER;
		private boolean flat;
		private String styleName;

		public ScrollBarUi(boolean flatStyle, String styleName) {
			this.flat = flatStyle;
			this.styleName = styleName;
		}

		@Override
		protected JButton createDecreaseButton(int orientation) {
			return flat ? createArrowButton(orientation) : new EmptyButton();
		}

		@Override
		protected JButton createIncreaseButton(int orientation) {
			return flat ? createArrowButton(orientation) : new EmptyButton();
		}

		/**
		 * A direction other than the four compass constants leaves the icon null and the name
		 * suffix empty.
		 */
		private JButton createArrowButton(int direction) {
			IconResourceManager iconBundle = ResourceCache.getBundle(ResourcePath.SWING_GENERAL_RESOURCES);
			final JButton button = new JButton();

			ImageIcon icon = null;
			String directionName = "";
			if(direction == BasicArrowButton.NORTH) {
				icon = iconBundle.getSmallIcon("SCROLLBAR_UP");
				directionName = "up";
			} else if(direction == BasicArrowButton.SOUTH) {
				icon = iconBundle.getSmallIcon("SCROLLBAR_DOWN");
				directionName = "down";
			} else if(direction == BasicArrowButton.EAST) {
				icon = iconBundle.getSmallIcon("SCROLLBAR_RIGHT");
				directionName = "right";
			} else if(direction == BasicArrowButton.WEST) {
				icon = iconBundle.getSmallIcon("SCROLLBAR_LEFT");
				directionName = "left";
			}

			ComponentNames.nameWithSuffix(button, styleName, directionName);

			button.setIcon(icon);
			button.setBackground(Color.black);
			button.setForeground(Color.black);
			button.setOpaque(true);
			button.setFocusable(false);
			button.setContentAreaFilled(false);
			button.setFocusPainted(false);
			button.setBorderPainted(false);
			button.setBorder(null);
			return button;
		}

		/**
		 * A vertical track 24 wide and 100 high at the origin gives a groove 4 wide (24/3-4) and
		 * 96 high, drawn at x 11, y 2 with arc 4; each side is at least 3.
		 */
		@Override
		protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
			//fill background
			g.setColor(Color.BLACK);
			g.fillRect(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);

			int o = scrollbar.getOrientation();
			int x = trackBounds.x + (o == JScrollBar.VERTICAL ? 1 : 0) + 2;
			int y = trackBounds.y + (o == JScrollBar.VERTICAL ? 0 : 1) + 2;
			int scrollWidth = Math.max(trackBounds.width / (o == JScrollBar.VERTICAL ? 3 : 1) - 4, 3);
			int scrollHeight = Math.max(trackBounds.height / (o == JScrollBar.VERTICAL ? 1 : 3) - 4, 3);
			int inset = TRACK_INSET;
			int arc = (o == JScrollBar.VERTICAL ? scrollWidth : scrollHeight);

			int finalX = x + (((trackBounds.width - scrollWidth) / 2) - 2);
			int finalY = y + (((trackBounds.height - scrollHeight) / 2) - 2);

			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(trackFill);
			g2.fillRoundRect(finalX, finalY, scrollWidth, scrollHeight, arc, arc);
			g2.dispose();
		}

		/**
		 * The thumb is shrunk by 4 and shifted by GAP, then drawn with an arc equal to its
		 * cross-axis size to round the ends; a vertical thumb 20x60 at y 30 becomes 16x56 at (2,
		 * 32), never below MIN_THUMB on either axis.
		 */
		@Override
		protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
			Color fill = isThumbRollover() ? thumbHover : thumbDark;
			Color border = isThumbRollover() ? thumbBorderHover : thumbBorder;
			int o = scrollbar.getOrientation();
			int x = thumbBounds.x + GAP;
			int y = thumbBounds.y + GAP;
			int inset = 4;
			int width = Math.max(thumbBounds.width - inset, MIN_THUMB);
			int height = Math.max(thumbBounds.height - inset, MIN_THUMB);
			int minSize = 8;
			int arc = (o == JScrollBar.VERTICAL ? thumbBounds.width - inset : thumbBounds.height - inset);

			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(Palette.applyBrightness(fill));
			g2.fillRoundRect(x, y, width, height, arc, arc);
			g2.setColor(Palette.applyBrightness(border));
			g2.drawRoundRect(x, y, width, height, arc, arc);
			g2.dispose();
		}

		/**
		 * Vertical bars place both buttons at the bottom edge, decrease above increase, with the
		 * track from the top down to the decrease button.
		 */
		@Override
		protected void layoutVScrollbar(JScrollBar sb) {

			Dimension sbSize = sb.getSize();
			Insets sbInsets = sb.getInsets();

			/*
			* Calculate the dimensions for the buttons and the thumb.
			*/

			int itemW = sbSize.width - (sbInsets.left + sbInsets.right);
			int itemX = sbInsets.left;

			int incrButtonH = incrButton.getPreferredSize().height;
			int decrButtonH = decrButton.getPreferredSize().height;

// FIXME is UIManager the proper way to transport these parameters?
			boolean squareButtons = UIManager.getBoolean("ScrollBar.squareButtons");

			if (squareButtons) {
				incrButtonH = decrButtonH = itemW;
			}

			int incrButtonY = sbSize.height - (sbInsets.bottom + incrButtonH);
			int decrButtonY = incrButtonY - decrButtonH;

			int sbInsetsH = sbInsets.top + sbInsets.bottom;
			int sbButtonsH = decrButtonH + incrButtonH;
			// With height 200, no insets, 16-pixel buttons and zero gaps, the track is 168; extent
			// 50 over range 200 gives a thumb of 42, and value 75 puts it at 0.5 + 126 * 75/150,
			// i.e. y 63.
			float trackH = sbSize.height - (sbInsetsH + sbButtonsH);
			trackH -= decrGap + incrGap;

			/* Compute the height and origin of the thumb.   The case
			 * where the thumb is at the bottom edge is handled specially
			 * to avoid numerical problems in computing thumbY.  Enforce
			 * the thumbs min/max dimensions.  If the thumb doesn't
			 * fit in the track, (e.g. thumbHeight >= trackHeight)
			 * then hide it.
			 */

			float min = sb.getMinimum();
			float extent = sb.getVisibleAmount();
			int max = sb.getMaximum();
			float range = max - min;
			float value = sb.getValue();

			// Each button is enabled only if the value can still move in its direction and the
			// range is non-zero.
			if (value > min && range != 0.0f) {
				decrButton.setEnabled(true);
			} else {
				decrButton.setEnabled(false);
			}

			if (value + extent < max && range != 0.0f) {
				incrButton.setEnabled(true);
			} else {
				incrButton.setEnabled(false);
			}

			// An empty or negative range uses the largest allowed thumb size.
			int thumbH = (range <= 0) ? getMaximumThumbSize().height :
					(int) (trackH * (extent / range));

			thumbH = Math.max(thumbH, ARROW_SIZE);

			thumbH = Math.max(thumbH, getMinimumThumbSize().height);
			thumbH = Math.min(thumbH, getMaximumThumbSize().height);

			// At the end of the range the thumb is placed from the bottom instead of by the
			// proportional formula.
			int thumbY = sbSize.height - incrGap - thumbH;
			if (value < (max - sb.getVisibleAmount())) {
				float thumbRange = trackH - thumbH;
				thumbY = (int) (0.5f + (thumbRange * ((value - min) / (range - extent))));
			}

			int sbAvailButtonH = (sbSize.height - sbInsetsH);

			// When both buttons do not fit, each gets half of the available height.
			if (sbAvailButtonH < sbButtonsH) {
				incrButtonH = decrButtonH = sbAvailButtonH / 2;
				incrButtonY = sbSize.height - (sbInsets.bottom + incrButtonH);
				decrButtonY = incrButtonY - decrButtonH;
			}

			/* Sets the corner rectangles and the thumb rectangle to the
			 * computed dimensions.
			 */
			decrButton.setBounds(itemX, decrButtonY, itemW, decrButtonH);
			incrButton.setBounds(itemX, incrButtonY, itemW, incrButtonH);

			int itrackY = 0;
			int itrackH = decrButtonY;
			trackRect.setBounds(itemX, itrackY, itemW, itrackH);

			// A thumb as tall as the track either fills it or is hidden, depending on the
			// UIManager flag.
			if (thumbH >= (int) trackH) {
				// FIXME is UIManager the proper way to transport these parameters?
				if (UIManager.getBoolean("ScrollBar.alwaysShowThumb")) {
					setThumbBounds(itemX, itrackY, itemW, itrackH);
				} else {
					setThumbBounds(0, 0, 0, 0);
				}
			} else {
				// Keeps the thumb from reaching down into the button area.
				if (thumbY + thumbH > sbSize.height - incrButtonH
						- decrButtonH) {
					thumbY = sbSize.height - incrButtonH
							- decrButtonH - incrGap - thumbH;
				}

				if (thumbY < 0) {
					thumbY = incrButtonY + incrButtonH + 1;
				}

				setThumbBounds(itemX, thumbY, itemW, thumbH);
			}

		}


		/**
		 * Placeholder for arrow buttons in non-flat style: not opaque, not focusable and without a
		 * visible border.
		 */
		private static class EmptyButton extends JButton {

			private EmptyButton() {
				super();
				setOpaque(false);
				setFocusable(false);
				setFocusPainted(false);
				setBorderPainted(false);
				setBorder(CezanneBorderFactory.createEmptyBorder());
			}

		}
	}



}
