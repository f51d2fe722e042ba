/*
 * A JSlider that installs its own UI delegate, which draws the current value, wrapped in prefix
 * and suffix, as text inside a rounded thumb over a thin rounded track. The delegate sizes the
 * thumb from the digit count of the larger absolute bound. It recalculates geometry whenever the
 * model's minimum or maximum differs from the bounds it cached at the last paint or change event.
 * Change events that arrive off the event dispatch thread are stored and replayed on it by a
 * single-shot Swing timer. Colors and font are read from UIManager on construction and on
 * updateUI.
 */
package com.fenvonor.jiveX.tools.swing.views.range;

import com.fenvonor.jiveX.tools.swing.repaint.EventDispatchChecker;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.text.TextRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeListener;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

public class ValueSlider extends JSlider 
{
	
	private static final long serialVersionUID = 1L;

	class ValueSliderUI extends BasicSliderUI
	{
		private DelayedChangeHandler changeHandler;
		private int                  minTrackSize = 3;
		private int                  trackInset   = 2;

		public ValueSliderUI(JSlider slider)
		{
			super(slider);
		}		

		@Override
		protected Dimension getThumbSize()
		{
			// Absolute values drop any minus sign, so for bounds -100..50 with suffix "%" the
			// sized text is "100%", giving a width of 4*10+8 = 48 and a height of 22.
			int lLongestLabel = Math.max(Math.abs(ValueSlider.this.getMinimum()), Math.abs(ValueSlider.this.getMaximum()));
			
			Dimension lDimThumb =
			    new Dimension((ValueSlider.this.prefix + lLongestLabel + ValueSlider.this.suffix).length() * 10 + 8, 22);
			return lDimThumb;
		}

		/**
		 * Both start at 0, so the first check recalculates geometry unless the range is 0..0.
		 */
		int lastMaximum = 0;
		int lastMinimum = 0;

		/**
		 * Needed because the thumb size depends on the bounds; without it a new range could keep a
		 * thumb sized for the old label.
		 */
		protected void updateRangeIfChanged()
		{
			int lModel = ValueSlider.this.getMinimum();
			if(lModel != lastMinimum || ValueSlider.this.getMaximum() != lastMaximum)
			{
				lastMaximum = ValueSlider.this.getMaximum();
				lastMinimum = ValueSlider.this.getMinimum();
				calculateGeometry();
			}
		}

		@Override
		public void paintThumb(Graphics g)
		{
			// A disabled slider therefore shows only its track.
			if(thumbRect.isEmpty() || !slider.isEnabled())
			{
				return;
			}

			StringBuffer lSB = new StringBuffer();
			lSB.append(ValueSlider.this.prefix);
			lSB.append(ValueSlider.this.getValue());
			lSB.append(ValueSlider.this.suffix);

			EventDispatchChecker.checkEventDispatchThreadAt(2);

			updateRangeIfChanged();

			Rectangle knowBounds = new Rectangle(thumbRect);
			// The thumb is shrunk by 3 on each side, then grown by a third of how far the font
			// exceeds 12 points. Size 18 grows it by 2, size 9 shrinks it by 1, and size 10 leaves
			// it unchanged because (10-12)/3 truncates to 0.
			knowBounds.grow(-3, -3);

			int fontchange = (g.getFont().getSize() - 12) / 3;

			knowBounds.grow(fontchange, fontchange);

			int w = knowBounds.width;
			int h = knowBounds.height;
			int x = knowBounds.x;
			int y = knowBounds.y;
			// The corner arc is half the thumb's extent across the slider axis.
			int wh = slider.getOrientation() == JSlider.VERTICAL ? w : h;

			Graphics2D g2d = (Graphics2D)g.create();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			g2d.setColor(UIManager.getColor("Slider.background"));
			g2d.fillRoundRect(x, y, w, h, wh / 2, wh / 2);

			g2d.setColor(Palette.PANEL_FOREGROUND);
			g2d.drawRoundRect(x, y, w, h, wh / 2, wh / 2);

			if(ValueSlider.this.textVisible)
			{
				FontMetrics metrics = g.getFontMetrics();

				// Centres the text horizontally. The baseline sits below half the leftover height
				// plus the max ascent; with h=16, ascent 12 and descent 3 that gives y += 1 + 0 +
				// 12 = 13.
				x += 1 + (w - (metrics.stringWidth("" + lSB.toString()))) / 2;
				y += 1 + (h - metrics.getMaxAscent() - metrics.getMaxDescent()) / 2 + metrics.getMaxAscent();

				TextRenderer.drawLightText(g2d, UIManager.getColor("Slider.foreground"), lSB.toString(), x, y);
			}
			g2d.dispose();
		}

		@Override
		public void paintTrack(Graphics g)
		{
			Rectangle trackBounds = trackRect;

			int trackNav = slider.getOrientation();

			int x = trackBounds.x + trackInset + (trackNav == SwingConstants.VERTICAL ? 1 : 0);
			int y = trackBounds.y + trackInset + (trackNav == SwingConstants.VERTICAL ? 0 : 1);
			// The track keeps full length but only a third of its cross size minus both insets. A
			// horizontal track 18 high gives 6-4 = 2, which the clamp below raises to 3.
			int w = trackBounds.width / (trackNav == SwingConstants.VERTICAL ? 3 : 1) - (trackInset * 2);
			int h = trackBounds.height / (trackNav == SwingConstants.VERTICAL ? 1 : 3) - (trackInset * 2);

			if(w < minTrackSize)
			{
				w = minTrackSize;
			}
			if(h < minTrackSize)
			{
				h = minTrackSize;
			}

			int wh = trackNav == SwingConstants.VERTICAL ? w : h;

			// Re-centres the shrunk track inside trackRect; with height 18 and h=3, y ends at
			// trackRect.y + 2 + 1 + 7 - 2 = trackRect.y + 8.
			x += ((trackBounds.width - w) / 2) - trackInset;
			y += ((trackBounds.height - h) / 2) - trackInset;

			Graphics2D g2d = (Graphics2D)g.create();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			g2d.setColor(UIManager.getColor("Separator.background"));
			// An arc equal to the thickness gives fully rounded ends.
			g2d.fillRoundRect(x, y, w, h, wh, wh);

			g2d.dispose();
		}

		@Override
		protected ChangeListener createChangeListener(JSlider slider)
		{
			// One handler per UI instance, so the listener returned here is the same object
			// uninstallUI removes.
			if(changeHandler == null)
			{
				changeHandler = new DelayedChangeHandler();
			}
			return changeHandler;
		}

		@Override
		public void uninstallUI(JComponent c)
		{
			// Dropping the handler reference makes the next createChangeListener build a fresh
			// handler with its own timer.
			super.uninstallUI(c);

			ValueSlider.this.removeChangeListener(changeHandler);
			uninstallListeners((JSlider)c);

			changeHandler = null;
		}

		/*
		 * Handles change events on the event dispatch thread; events from other threads are
		 * stored and replayed by a one-shot timer.
		 */

		protected class DelayedChangeHandler extends ChangeHandler
		{
			/**
			 * Holds only the most recent off-thread event; the timer replays whichever event was
			 * stored last.
			 */
			private ChangeEvent          pendingEvent;
			/**
			 * Delay in milliseconds, read from the system property with a default of 50.
			 */
			private final int            delay       = Integer.getInteger("jx.gui.slider.maxupdateperiod", 50);
			private Timer                timer;
			private ActionListener       timerAction = new ActionListener()
			                                         {
				                                         @Override
				                                         public void actionPerformed(ActionEvent e)
				                                         {
					                                         // The Swing timer fires on the event dispatch
					                                         // thread, so this call takes the direct path below.
					                                         stateChanged(pendingEvent);
				                                         }
			                                         };

			public DelayedChangeHandler()
			{
				timer = new Timer(delay, timerAction);
				timer.setRepeats(false);
			}

			@Override
			public void stateChanged(ChangeEvent e)
			{
				if(!SwingUtilities.isEventDispatchThread())
				{
					pendingEvent = e;
					timer.start();
					return;
				}

				// Geometry is updated before the base handler repaints, so a changed range is laid
				// out before drawing.
				updateRangeIfChanged();

				super.stateChanged(e);
			}
		}
	}

	protected Color  backgroundColor;
	protected Color  foregroundColor;
	protected Color  labelColor;
	protected Color  highlightColor;
	protected Font   buttonFont;
	/**
	 * Prefix and suffix are concatenated around the value, both when sizing the thumb and when
	 * painting the label.
	 */
	protected String prefix      = "";
	protected String suffix      = "";
	protected boolean textVisible = true;

	public ValueSlider()
	{
		this(new DefaultBoundedRangeModel());
	}

	public ValueSlider(BoundedRangeModel brm)
	{
		super(brm);

		// Zero focus insets are put into the shared UIManager defaults only when none exist. This
		// is done before setUI because the delegate reads this key while installing.
		Insets nullFocusInsets = (Insets)UIManager.get("Slider.focusInsets");
		if(nullFocusInsets==null)
			UIManager.put("Slider.focusInsets", new Insets(0,0,0,0));
		
		setUI(new ValueSliderUI(this));
		setOpaque(false);

		refreshColors();
	}

	/**
	 * Only colors are refreshed, so a look-and-feel switch keeps the custom delegate instead of
	 * installing the standard slider UI.
	 */
	@Override
	public void updateUI()
	{
		refreshColors();
	}

	/**
	 * Removes every property-change, change, mouse, motion and wheel listener, including those the
	 * delegate installed, then uninstalls the delegate.
	 */
	public void removeAllListeners()
	{
		PropertyChangeListener[] pcl = getPropertyChangeListeners();
		for(int i = 0; i < pcl.length; i++)
		{
			removePropertyChangeListener(pcl[i]);
		}

		ChangeListener[] cl = getChangeListeners();
		for(int i = 0; i < cl.length; i++)
		{
			removeChangeListener(cl[i]);
		}

		MouseListener[] ml = getMouseListeners();
		for(int i = 0; i < ml.length; i++)
		{
			removeMouseListener(ml[i]);
		}

		MouseMotionListener[] mml = getMouseMotionListeners();
		for(int i = 0; i < mml.length; i++)
		{
			removeMouseMotionListener(mml[i]);
		}

		MouseWheelListener[] mwl = getMouseWheelListeners();
		for(int i = 0; i < mwl.length; i++)
		{
			removeMouseWheelListener(mwl[i]);
		}

		((ValueSliderUI)getUI()).uninstallUI(this);
	}

	private void refreshColors()
	{
		foregroundColor = UIManager.getColor("Slider.foreground");
		backgroundColor = UIManager.getColor("Slider.background");
		labelColor = foregroundColor;
		buttonFont = UIManager.getDefaults().getFont("Button.font");
	}

	public String getPrefix()
	{
		return prefix;
	}

	/**
	 * Triggers no repaint or geometry recalculation; the thumb width reflects the new text the
	 * next time geometry is recalculated.
	 */
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public String getSuffix()
	{
		return suffix;
	}

	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	public boolean isTextVisible()
	{
		return textVisible;
	}

	/**
	 * Read on each thumb paint, so it takes effect at the next repaint.
	 */
	public void setTextVisible(boolean textVisible)
	{
		this.textVisible = textVisible;
	}
}
