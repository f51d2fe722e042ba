/*
 * Paints a fading white wash over each area of the panel that Swing has just repainted. paint
 * records each new clip shape as a region with full alpha and starts a Swing timer; every paint
 * then fills all regions in white at their current alpha and lowers it. The timer callback sets
 * the repainting flag and requests repaints of the recorded regions, so those paints advance the
 * fade without adding new regions. It stops itself once the map is empty.
 */
package com.fenvonor.jiveX.tools.swing.repaintcheck.layered;

import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

import java.awt.AlphaComposite;
import java.awt.Color;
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
 * This layer paints a solid color over itself. The alpha value of the
 * color will be decremented over time until the color has
 * completely disappeared
 */
class FadeOverlay
        extends JPanel
        implements ActionListener {


    /**
     * Raw map from clip Shape to FadeRegion; Rectangle keys compare by value, so the same clip is
     * not added twice while it is still fading.
     */
    private Map regions = new HashMap();
    /**
     * True between a timer tick and the next paint, marking that paint as driven by the fade
     * rather than by new content.
     */
    private boolean repainting;
    private final Timer fadeTimer;
    private boolean fading = true;
    Container target = null;

    /**
     * Default delay of 50 ms between fade steps and no target.
     */
    public FadeOverlay() {
        this(50, null);
    }

    /**
     * Creates a fade pane that will paint a solid slightly transparent
     * color over all previously repainted regions.
     *
     * @param fadeDelay the millis between alpha decrements
     * @param target    the container this overlay is stored for
     */
    public FadeOverlay(int fadeDelay, Container target) {
        super();
        setLayout(new CezanneGridLayout(1, 1));
        this.fadeTimer = new Timer(fadeDelay, this);
        setTarget(target);
    }

    void setTarget(Container target) {
        this.target = target;
    }

    @Override
    public boolean isOptimizedDrawingEnabled() {
        return false;
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    /**
     * activate or deactivate fading
     *
     * @param fading whether repainted regions are faded
     */
    public void setFading(boolean fading) {
        this.fading = fading;
    }

    public boolean isFading() {
        return fading;
    }

    @Override
    public void paint(Graphics graphics) {
        if (!(graphics instanceof Graphics2D))
            return;
        // Works on a copy so the alpha composite and colour set below do not leak into the
        // caller's Graphics.
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            Shape clip = g.getClip();
            // Clips from timer-driven repaints are skipped, otherwise each fade step would
            // register its own region again.
            if (fading && clip != null && !regions.containsKey(clip) && !repainting) {
                Rectangle bounds = clip.getBounds();
                regions.put(clip, new FadeRegion(bounds.x, bounds.y));
                if (!fadeTimer.isRunning())
                    fadeTimer.start();
            }
            for (Iterator it = regions.keySet().iterator(); it.hasNext(); ) {
                Shape area = (Shape) it.next();
                Rectangle bounds = area.getBounds();
                FadeRegion region = (FadeRegion) regions.get(area);
                // Each paint lowers alpha by 0.2, so a region fades out over about five paints;
                // turning fading off drops every region on the next paint.
                if (region.alpha > 0.0 && fading) {
                    g.setComposite(AlphaComposite.getInstance(
                            AlphaComposite.SRC_OVER,
                            region.alpha));
                    g.setColor(Color.WHITE);
                    // Drawn at the origin recorded when the region was first seen, with the width
                    // and height of the stored clip shape.
                    g.fillRect(region.originX, region.originY, bounds.width, bounds.height);
                    region.alpha -= 0.2;
                }
                else {
                    it.remove();
                }
            }
            // Cleared after the loop so the next paint with a fresh clip is recorded as new.
            repainting = false;
        }
        finally {
            g.dispose();
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The repaints are queued and run later on the EDT, where paint reads the flag set here.
        if (!regions.isEmpty()) {
            this.repainting = true;
            for (Iterator iterator = regions.keySet().iterator(); iterator.hasNext(); ) {
                Shape region = (Shape) iterator.next();
                repaint(region.getBounds());
            }
        }
        else {
            // Nothing left to fade; paint restarts the timer when a new region appears.
            fadeTimer.stop();
        }
    }

    public void setFadeDelay(int delay) {
        this.fadeTimer.setDelay(delay);
    }

    /**
     * Per-region fade state: top-left corner of the clip and the current alpha, starting opaque at
     * 1.
     */
    private static class FadeRegion {

        private int originX, originY;
        private float alpha = 1f;

        public FadeRegion(int originX, int originY) {
            this.originX = originX;
            this.originY = originY;
        }
    }

}
