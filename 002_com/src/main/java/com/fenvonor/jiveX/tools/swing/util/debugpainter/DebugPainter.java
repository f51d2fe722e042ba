/*
 * Overlay panel that marks repainted areas: each paint records its clip shape with full opacity,
 * then draws a white rectangle over every recorded shape and lowers that entry's alpha by 0.2. The
 * Swing timer repaints all recorded shapes on each tick until paint has removed every faded entry,
 * then stops. paint and actionPerformed share shapeMap and skipRepaint, and the flag keeps the
 * timer's own repaints from being recorded as new areas.
 */
package com.fenvonor.jiveX.tools.swing.util.debugpainter;

import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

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
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Paints fading white rectangles over every repainted area.
 * The timer delay defaults to 50 mSecs.
 */
class DebugPainter extends JPanel implements ActionListener {
    /***
     * Repaint areas mapped to their fading entries.
     */
    private Map<Shape, DebugPainterEntry> shapeMap = new HashMap<Shape, DebugPainterEntry>();

    /**
     * Set by the timer just before it requests repaints and cleared at the end of paint, so the
     * clip of that next paint is not stored as a fresh area.
     */
    private boolean skipRepaint;
    private final Timer timer;

    private boolean debugPaintEnabled = true;

    Container child = null;

    /**
     * Defaults to a 50 ms timer delay and no child.
     */
    public DebugPainter() {
        this(50, null);
    }

    public DebugPainter(int delay, Container child) {
        setLayout(new CezanneGridLayout(1, 1));
        timer = new Timer(delay, this);
        setChild(child);
    }

    void setChild(Container child) {
        this.child = child;
    }

    public boolean isOptimizedDrawingEnabled() {
        return false;
    }

    /**
     * Not opaque, so the content underneath stays visible through the translucent rectangles.
     */
    public boolean isOpaque() {
        return false;
    }

    public void setDebugPaintEnabled(boolean debugPaintEnabled) {
        this.debugPaintEnabled = debugPaintEnabled;
    }

    public boolean isDebugPaintEnabled() {
        return debugPaintEnabled;
    }

    /**
     * Overridden method from container to draw repaint areas on top of component.
     */
    public void paint(Graphics g) {
        if (!(g instanceof Graphics2D))
            return;

        // Works on a copy, so the composite and color changes stay out of the caller's Graphics;
        // the copy is released in finally.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            Shape clip = g2.getClip();
            // A clip equal to a stored key is not re-added, so an area repainted while fading
            // keeps its current alpha instead of starting again at 1.
            if (debugPaintEnabled && clip != null && (!shapeMap.containsKey(clip)) && (!skipRepaint)) {
                Rectangle bounds = clip.getBounds();
                // Only the top-left corner is stored; width and height come from the shape's
                // bounds on each paint.
                shapeMap.put(clip, new DebugPainterEntry(bounds.x, bounds.y));
                if (!timer.isRunning()) {
                    timer.start();
                }
            }

            Set shapes = shapeMap.keySet();
            Iterator iterator = shapes.iterator();
            while (iterator.hasNext()) {
                Shape shape = (Shape) iterator.next();
                Rectangle bounds = shape.getBounds();
                DebugPainterEntry entry = shapeMap.get(shape);
                // Turning debug painting off drops every entry on the next paint.
                if ((entry.alpha <= 0) || !debugPaintEnabled) {
                    iterator.remove();
                    continue;
                }
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, entry.alpha));
                g2.setColor(Color.WHITE);
                g2.fillRect(entry.x, entry.y, bounds.width, bounds.height);
                // From 1.0 the rectangle is drawn at 1.0, 0.8, 0.6, 0.4 and 0.2, so it disappears
                // after about five paints.
                entry.alpha -= 0.2;
            }
            skipRepaint = false;
        } finally {
            g2.dispose();
        }
    }

    /**
     * Implemented interface method to trigger the refresh after some time.
     */
    public void actionPerformed(ActionEvent e) {
        //while there are areas that still need to clear up their paint
        //trace, keep the timer running
        if (!shapeMap.isEmpty()) {
            // Repaints are only requested here and run later, and each one draws the area once
            // more, more faintly.
            skipRepaint = true;
            Set shapes = shapeMap.keySet();
            Iterator iterator = shapes.iterator();
            while (iterator.hasNext()) {
                Shape s = (Shape) iterator.next();
                repaint(s.getBounds());
            }
        } else {
            // Once the map is empty, the timer stops; a newly recorded area in paint starts it
            // again.
            timer.stop();
        }
    }

    public void setDelay(int delay) {
        timer.setDelay(delay);
    }

    /**
     * Holds one area's top-left corner and its current opacity, which starts at 1.
     */
    private static class DebugPainterEntry {
        private int x;
        private int y;
        private float alpha = 1f;

        public DebugPainterEntry(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

}
