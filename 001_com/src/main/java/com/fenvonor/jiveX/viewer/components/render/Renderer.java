package com.fenvonor.jiveX.viewer.components.render;

import com.fenvonor.jiveX.viewer.components.diagram.DiagramModel;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramPanel;
import com.fenvonor.jiveX.viewer.components.chart.graph.ChartElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Interface for scene graph renders.
 * Uses the template pattern to implement a default render method.
 */
public interface Renderer {

    /**
     * Basic rendering method. Delegates to {@link #draw(Graphics, ChartElement, DiagramModel, DiagramPanel)}
     * and restores the previous stroke, color and font afterwards.
     *
     * @param g           {@link Graphics2D} object
     * @param item        {@link ChartElement} item to render
     * @param diagramItem diagram item
     * @param panel       drawing panel
     */
    default void render(Graphics g, ChartElement item, DiagramModel diagramItem, DiagramPanel panel) {
        // The cast requires a Graphics2D; a plain Graphics fails with ClassCastException.
        Graphics2D g2 = (Graphics2D) g;
        Stroke savedStroke = g2.getStroke();
        Color savedColor = g2.getColor();
        Font savedFont = g2.getFont();
        // An exception thrown by draw propagates without the restore below, leaving the changed
        // stroke, color and font on g.
        draw(g2, item, diagramItem, panel);
        g2.setFont(savedFont);
        g2.setColor(savedColor);
        g2.setStroke(savedStroke);
    }

    /**
     * Derives the given font with the size of the current font of the graphics object.
     *
     * @param graphics {@link Graphics2D} object
     * @param font     target font
     * @return the derived font
     */
    default Font deriveSizedFont(Graphics2D graphics, Font font) {
        // Only the size comes from the current font; family and style stay those of the given
        // font, e.g. a 12pt current font turns a bold 20pt font into bold 12pt.
        int size = graphics.getFont().getSize();
        return font.deriveFont((float) size);
    }

    /**
     * Draws a single graphical item.
     *
     * @param g           {@link Graphics2D} object
     * @param item        {@link ChartElement} item to render
     * @param diagramItem diagram item
     * @param panel       drawing panel
     */
    void draw(Graphics g, ChartElement item, DiagramModel diagramItem, DiagramPanel panel);

    /**
     * Returns the renderer type
     *
     * @return renderer type {@link LayerType}
     */
    LayerType getType();

}
