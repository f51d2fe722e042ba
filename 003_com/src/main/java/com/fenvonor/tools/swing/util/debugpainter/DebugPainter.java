package com.fenvonor.tools.swing.util.debugpainter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Transparent overlay that flashes each newly repainted clip area white and fades it out on timer
 * ticks.
 */
class DebugPainter extends JPanel implements ActionListener {
	private Map shapeMap = new HashMap();
	private boolean skipRepaint;
	private final Timer timer;
	private boolean debugPaintEnabled = true;
	
	Container child = null;

	/**
	 * Create a new DebugPainter with a default repaint Timer
	 * delay of 50ms.
	 */
	public DebugPainter() {
		this(50, null);
	}

	/**
	 *  Create a new DebugPainter specifying
	 *  the timer delay.
	 *  The delay is the amount of time that triscents
	 *  will show for when they're initially
	 *  painted.
	 *
	 * @param  delay  repaint timer delay in ms
	 */
	public DebugPainter(int delay, Container child) {
		setLayout(new GridLayout(1, 1));
		timer = new Timer(delay, this);
		setChild(child);
	}


	void setChild(Container child) {
		this.child = child;
	}

	public boolean isOptimizedDrawingEnabled() {
		return false;
	};
	
	/**
	 * Not opaque, so the content beneath stays visible around the flashes.
	 */
	public boolean isOpaque() { return false; }

	/**
	 * Turn on or off the debug paint
	 * @param enabled true for debug paint is active false, for disabled
	 */
	public void setDebugPaintEnabled(boolean enabled) {
		debugPaintEnabled = enabled;
	};

	/**
	 * Check the debug paint status.
	 * @return status of debug paint (enabled or disabled)
	 */
	public boolean isDebugPaintEnabled() {
		return debugPaintEnabled;
	};

	/**
	 * @see  java.awt.Container#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		if (!(g instanceof Graphics2D)) return; // Not all graphics objects are.
		Graphics2D g2 = (Graphics2D)g.create();
		try {
			Shape clip = g2.getClip();
			// A clip is recorded only if it is not already fading. Map keys use Shape equality, so
			// an equal clip is not restarted. skipRepaint keeps the repaints issued by the timer
			// from recording their own areas, which would otherwise keep the fade alive forever.
			if (debugPaintEnabled && clip != null && !shapeMap.containsKey(clip) && !skipRepaint) {
				Rectangle bounds = clip.getBounds();
				shapeMap.put(clip,
						new DebugPainterEntry(bounds.x, bounds.y));

				if (!timer.isRunning()) {
					timer.start();
				}

			}

			Set shapes = shapeMap.keySet();
			Iterator iterator = shapes.iterator();

			while (iterator.hasNext()) {
				Shape shape = (Shape)iterator.next();
				Rectangle bounds = shape.getBounds();
				DebugPainterEntry entry = (DebugPainterEntry)shapeMap.get(shape);

				// Alpha starts at 1.0 and drops 0.2 per paint: 1.0, 0.8, 0.6, 0.4, 0.2, then about
				// 0, so an area shows for about five paints. Removing entries at or below 0 keeps
				// the value passed to AlphaComposite within 0 to 1.
				if (entry.alpha <= 0 || !debugPaintEnabled) {
					iterator.remove();
					continue;
				}
				g2.setComposite(
					AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, entry.alpha));
				g2.setColor(Color.WHITE);
				g2.fillRect(entry.x, entry.y, bounds.width, bounds.height);
				entry.alpha -= 0.2;

			}
			// Any paint clears the flag, so only areas painted right after a timer tick are
			// excluded from recording.
			skipRepaint = false;
		}
		finally {
			g2.dispose();
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (!shapeMap.isEmpty()) {
			skipRepaint = true;
			Set shapes = shapeMap.keySet();
			Iterator iterator = shapes.iterator();

			while (iterator.hasNext()) {
				Shape shape = (Shape)iterator.next();
				Rectangle bounds = shape.getBounds();
				repaint(bounds);
			}
		} else {
			// The timer stops once every entry has faded; paint restarts it when a new clip
			// arrives.
			timer.stop();
		}
	}

	/**
	 * Set how long this painter will
	 * display a repaint for.
	 * @param delay  delay of displayed triscents in ms
	 */
	public void setDelay(int delay) {
		timer.setDelay(delay);
	}

	private static class DebugPainterEntry {
		private int x, y;
		private float alpha = 1.0f;

		public DebugPainterEntry(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

}
