/*
 * Marks where a component is being repainted. Each paint call with a new clip records a white spot
 * at that clip, and a Swing timer keeps repainting the spot regions so each spot is redrawn with
 * falling opacity until it disappears. The timer's actionPerformed and paint alternate through the
 * shared animating flag, which keeps the timer's own repaints from being recorded as new spots.
 * The timer stops once the spot map is empty and starts again with the next new spot.
 */
package com.fenvonor.jiveX.tools.swing.repaint.overlay;

import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Paints white spots over the repainted regions of a component
 * and fades them out.
 *
 */
class FadePanel extends JPanel implements ActionListener {

    /**
     * Keys are the clip shapes seen in paint and values the FadeSpot for each, so a clip equal to
     * an existing key is not recorded twice.
     */
    private Map spots = new HashMap();

    private boolean animating;
    private final Timer fadeTimer;
    private boolean fadeEnabled = true;

    Container target = null;

    // ctor ----------------------------------------------------------------------------------------------------------

    public FadePanel() {
        // Defaults to a 50 ms timer delay and no target.
        this(50, null);
    }


    public FadePanel(final int fadeDuration, final Container target) {
        super();

        setLayout(new CezanneGridLayout(1, 1));

        fadeTimer = new Timer(fadeDuration, this);

        setTarget(target);
    }


    // public --------------------------------------------------------------------------------------------------------

    void setTarget(final Container target) {
        this.target = target;
    }

    public boolean isOptimizedDrawingEnabled() {
        return false;
    }

    /**
     * Not opaque, so whatever lies beneath shows through around and under the translucent spots.
     */
    public boolean isOpaque() {
        return false;
    }

    public void setFadeEnabled(final boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }


    public boolean isFadeEnabled() {
        return fadeEnabled;
    }



    // overrides: ----------------------------------------------------------------------------------------------------


    public void paint(final Graphics g) {
        if (!(g instanceof Graphics2D)) {
            return;
        }

        final Graphics2D g2d = (Graphics2D) g.create();
        try {
            final Shape clip = g2d.getClip();

            // During a timer-driven repaint the clip is a spot's own region, so the animating
            // check keeps that region from being added again as a fresh spot.
            if (fadeEnabled && clip != null && !spots.containsKey(clip) && !animating) {
                final Rectangle r = clip.getBounds();
                spots.put(clip, new FadeSpot(r.x, r.y));
                if (!fadeTimer.isRunning()) {
                    fadeTimer.start();
                }
            }

            // update alphas of the overlay spots
            for (final Iterator iter = spots.keySet().iterator(); iter.hasNext();) {
                final Shape element = (Shape) iter.next();
                final Rectangle r = element.getBounds();
                final FadeSpot spot = (FadeSpot) spots.get(element);
                // Alpha starts at 1.0 and drops by 0.20 per paint, so a spot is drawn about five
                // times before it reaches zero or below and is removed. Turning fading off clears
                // all spots on the next paint.
                if (!(spot.alpha <= 0) && fadeEnabled) {
                    final Composite a = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, spot.alpha);
                    g2d.setComposite(a);
                    g2d.setColor(Color.WHITE);
                    // The rectangle uses the spot's stored origin with the width and height of its
                    // clip shape.
                    g2d.fillRect(spot.originX, spot.originY, r.width, r.height);
                    spot.alpha -= 0.20;
                } else {
                    iter.remove();
                }
            }

            // Reset here so that later paints caused by ordinary repaints can record new spots
            // again.
            animating = false;
        } finally {
            g2d.dispose();
        }
    }


    public void actionPerformed(final ActionEvent event) {
        // Requests a repaint of every spot's bounds, and each of those paints lowers the spot's
        // alpha. With no spots left the timer stops.
        if (!spots.isEmpty()) {
            animating = true;
            for (final Iterator iter = spots.keySet().iterator(); iter.hasNext();) {
                repaint(((Shape) iter.next()).getBounds());
            }
        } else {
            fadeTimer.stop();
        }
    }

    /**
     * Set the delay between two animation cycles.
     * 
     * @param delay The delay in milliseconds between animation frames 
     */
    public void setFadeDelay(final int delay) {
        fadeTimer.setDelay(delay);
    }



    // inner classes -------------------------------------------------------------------------------------------------

    private static class FadeSpot {
        private int originX, originY;
        private float alpha = 1.0f;

        public FadeSpot(final int x, final int y) {
            originX = x;
            originY = y;
        }

    }
}
