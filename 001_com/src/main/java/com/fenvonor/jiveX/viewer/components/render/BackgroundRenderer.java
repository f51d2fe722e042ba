/*
 * Fills the diagram's plot area (the panel minus its four margins) with a two-colour gradient when
 * given a GradientFill element. For any other element it only logs a warning. The current paint is
 * swapped for the fill and put back afterwards, because the render wrapper in Renderer restores
 * stroke, colour and font but not paint.
 */
package com.fenvonor.jiveX.viewer.components.render;

import com.fenvonor.jiveX.viewer.components.diagram.DiagramConstants;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramModel;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramPanel;
import com.fenvonor.jiveX.viewer.components.chart.graph.ChartElement;
import com.fenvonor.jiveX.viewer.components.chart.graph.GradientFill;
import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * Background renderer.
 */
public class BackgroundRenderer implements Renderer {

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(Graphics g, ChartElement item, DiagramModel diagramItem, DiagramPanel panel) {
        if (item instanceof GradientFill) {
            int topMargin = diagramItem.getMargins().getTop();
            int rightMargin = diagramItem.getMargins().getRight();
            int bottomMargin = diagramItem.getMargins().getBottom();
            int leftMargin = diagramItem.getMargins().getLeft();

            // Plot area size. For example, a 400x300 panel with margins left 40, right 10, top 20
            // and bottom 30 gives 350x250.
            int width = panel.getWidth() - leftMargin - rightMargin;
            int height = panel.getHeight() - topMargin - bottomMargin;

            // Each end colour falls back to the current graphics colour when the element has no
            // colour for that key.
            Color color1 = Palette.applyBrightness(item.getColor("ID_COLOR1").orElse(g.getColor()));
            Color color2 = Palette.applyBrightness(item.getColor("ID_COLOR2").orElse(g.getColor()));
            GradientFill.GradientDirection direction = ((GradientFill) item).getDirection();
            GradientPaint gradientPaint;
            // Gradient points are measured from the margin corner, so the gradient lines up with
            // the filled rectangle.
            if (GradientFill.GradientDirection.VERTICAL.equals(direction)) {
                // top <-> bottom (vertical gradient)
                gradientPaint = new GradientPaint(leftMargin + width / 2, topMargin, color1, leftMargin + width / 2, topMargin + height, color2);
            } else if (GradientFill.GradientDirection.HORIZONTAL.equals(direction)) {
                // Runs left to right at mid height. With the sizes above, it goes from (40,145) to
                // (390,145).
                gradientPaint = new GradientPaint(leftMargin, topMargin + height / 2, color1, leftMargin + width, topMargin + height / 2, color2);
            } else {
                // Any other direction, including null, gives a diagonal from the top-left to the
                // bottom-right corner of the plot area.
                gradientPaint = new GradientPaint(leftMargin, topMargin, color1, leftMargin + width, topMargin + height, color2);
            }
            Graphics2D g2 = (Graphics2D) g;
            // Saved so the gradient does not carry over into later layers drawn with the same
            // Graphics.
            Paint paint = g2.getPaint();
            g2.setPaint(gradientPaint);
            g2.fillRect(leftMargin, topMargin, width, height);
            g2.setPaint(paint);
        } else {
            DiagramConstants.log.warn("Cannot render background: no valid diagram item found.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LayerType getType() {
        return LayerType.BACKGROUND;
    }

}
