/*
 * Draws a data series as an interpolated curve inside the diagram's margins. When the series is
 * highlighted, it also marks each value with a dot and its number. draw accepts only a CurveSeries
 * and hands it to renderCurve. renderCurve maps every value to a pixel point, lets the chosen
 * Curve implementation draw and report its points, then walks the segments to place labels and
 * update the tooltip. Colour and stroke set on the Graphics carry over from one step to the next.
 */
package com.fenvonor.jiveX.viewer.components.render;

import com.fenvonor.jiveX.viewer.components.diagram.DiagramConstants;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramModel;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramPanel;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramUtil;
import com.fenvonor.jiveX.viewer.components.chart.graph.ChartElement;
import com.fenvonor.jiveX.viewer.components.chart.graph.CurveGroup;
import com.fenvonor.jiveX.viewer.components.chart.graph.CurveSeries;
import com.fenvonor.jiveX.viewer.components.chart.graph.ElementList;
import com.fenvonor.jiveX.viewer.components.curve.interpolation.CosineCurve;
import com.fenvonor.jiveX.viewer.components.curve.interpolation.CubicSplineCurve;
import com.fenvonor.jiveX.viewer.components.curve.interpolation.Curve;
import com.fenvonor.jiveX.viewer.components.curve.interpolation.LinearCurve;
import com.fenvonor.jiveX.viewer.components.curve.interpolation.SmoothCurve;
import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;

import javax.vecmath.Point2d;

/**
 * Curve renderer.
 */
public class CurveRenderer implements Renderer {

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(Graphics g, ChartElement item, DiagramModel diagramItem, DiagramPanel panel) {

        if (item instanceof CurveSeries curve) {
            renderCurve(g, curve, diagramItem, panel);
        } else {
            DiagramConstants.log.warn("Cannot render curve: no valid diagram item found.");
        }

    }

    /**
     * Handles the rendering of an {@link CurveSeries}.
     *
     * @param g           the {@link Graphics} object
     * @param item        the {@link CurveSeries} object
     * @param diagramItem the {@link DiagramModel} object
     * @param panel       the {@link DiagramPanel} object
     */
    public void renderCurve(Graphics g, CurveSeries item, DiagramModel diagramItem, DiagramPanel panel) {

        Graphics2D g2 = (Graphics2D) g;

        ElementList chartItem = diagramItem.getState();

        // Nothing is drawn unless the series has values and belongs to the diagram's current
        // state, which is then treated as a CurveGroup.
        if (item.getValues() != null && chartItem.contains(item)) {

            CurveGroup model = (CurveGroup) chartItem;
            double[] yValues = model.getNormalizedValues(item);

            int topMargin = diagramItem.getMargins().getTop();
            int rightMargin = diagramItem.getMargins().getRight();
            int bottomMargin = diagramItem.getMargins().getBottom();
            int leftMargin = diagramItem.getMargins().getLeft();

            // Diagram area
            int width = panel.getWidth() - leftMargin - rightMargin;
            int height = panel.getHeight() - topMargin - bottomMargin;
            Rectangle drawArea = new Rectangle(leftMargin, topMargin, width, height);

            float h = height;

            Color color4Highlight = Palette.applyBrightness(item.getColor("ID_FOCUS").orElse(Color.RED));

            setCurveStyle(item, g2, color4Highlight);

            // draw the points
            float xstep = (float) width / (yValues.length - 1.0f);

            Curve curve = buildInterpolation(item, model, yValues, topMargin, leftMargin, height, h, xstep);
            curve.draw(g2);
            item.setPoints(curve.getDrawnPoints());

            // One pass per segment between value c and c+1, so a series with a single value gets
            // no labels and no tooltip handling.
            for (int c = 0; c < yValues.length - 1; c++) {
                double xd = (double) c * xstep;
                double xd2 = (double) (c + 1) * xstep;
                int x1 = leftMargin + (int) Math.rint(xd);
                int x2 = leftMargin + (int) Math.rint(xd2);
                double yd = (model.normalizeValue(yValues[c]) * h);
                double yd2 = (model.normalizeValue(yValues[c + 1]) * h);
                // Screen y grows downward, so the scaled value is subtracted from the bottom edge
                // of the plot area; height 200, top margin 20 and a scaled 50 give y 170. floor(yd
                // + 0.5) rounds halves upward, while buildInterpolation uses Math.rint, which
                // rounds 2.5 to 2 rather than 3.
                int y1 = height + topMargin - (int) Math.floor(yd + 0.5);
                int y2 = height + topMargin - (int) Math.floor(yd2 + 0.5);

                // Draw value information
                if (item.isHighlighted()) {
                    setValueColor(item, g2, color4Highlight);
                    // The pattern gives at least one integer digit and exactly two decimals; 0.5
                    // becomes 0.50 and 3.14159 becomes 3.14.
                    Format formatter = new DecimalFormat("##0.00");
                    String text1 = formatter.format(yValues[c]);
                    Dimension d = DiagramUtil.measureText(g2, text1, panel);
                    int bx = (int) Math.rint(d.getWidth() / 2d);
                    int by = (int) Math.rint(d.getHeight() / 2d);
                    // Each value is labelled once: as the start of its segment, plus the final
                    // value in the last segment. The first label's left edge sits at its point
                    // instead of being centred on it.
                    if (c == 0 && yValues.length > 2) {
                        drawValueLabel(new Point(x1, y1 - by), text1, x1, y1, g2, drawArea, panel);
                    } else if (c == (yValues.length - 2)) {
                        String text2 = formatter.format(yValues[c + 1]);
                        Dimension d2 = DiagramUtil.measureText(g2, text2, panel);

                        int bx2 = (int) Math.rint(d2.getWidth());
                        int by2 = (int) Math.rint(d2.getHeight() / 2d);

                        // With exactly two values c is 0 here too, so the first label is
                        // left-aligned. The last label is right-aligned by subtracting its full
                        // text width.
                        drawValueLabel(new Point(c == 0 ? x1 : x1 - bx, y1 - by), text1, x1, y1, g2, drawArea, panel);
                        drawValueLabel(new Point(x2 - bx2, y2 - by2), text2, x2, y2, g2, drawArea, panel);
                    } else {
                        drawValueLabel(new Point(x1 - bx, y1 - by), text1, x1, y1, g2, drawArea, panel);
                    }
                    // Puts the curve colour back after the labels. The next setValueColor falls
                    // back to whatever colour is current, so without this reset its fallback would
                    // be the previous label colour.
                    g.setColor(Palette.applyBrightness(item.getColor("ID_CURVE").orElse(g2.getColor())));
                }

                // Runs once per segment, so a hovered series with n values asks the panel to show
                // its tooltip n-1 times per draw.
                drawTooltip(g, item, panel);

            }
        } else {
            DiagramConstants.log.debug("Cannot render curve: no profile found.");
        }
    }

    /**
     * Label colour comes from ID_VALUE, falling back to the current colour; hovering overrides it
     * with the focus colour.
     */
    private void setValueColor(CurveSeries item, Graphics2D g2, Color color4Highlight) {
        g2.setColor(Palette.applyBrightness(item.getColor("ID_VALUE").orElse(g2.getColor())));
        if (item.isHovered()) {
            g2.setColor(color4Highlight);
        }
    }

    /**
     * Sets the colour and stroke used by curve.draw. Hovering replaces the ID_CURVE colour with
     * the focus colour but keeps the stroke.
     */
    private void setCurveStyle(CurveSeries item, Graphics2D g2, Color color4Highlight) {
        g2.setColor(Palette.applyBrightness(item.getColor("ID_CURVE").orElse(g2.getColor())));
        g2.setStroke(item.getStroke("ID_CURVE").orElse(g2.getStroke()));
        if (item.isHovered()) {
            g2.setColor(color4Highlight);
        }
    }


    /**
     * Converts every value, including the last, into a pixel point using the same x spacing as the
     * label loop and Math.rint for y.
     */
    private Curve buildInterpolation(CurveSeries item, CurveGroup model, double[] yValues, int topMargin,
                                     int leftMargin, int height, float h, float xstep) {
        ArrayList<Point2d> g = new ArrayList<>();
        int ipart;
        for (int c = 0; c < yValues.length; c++) {
            double xd = (double) c * xstep;
            ipart = leftMargin + (int) Math.rint(xd);
            double yd = (model.normalizeValue(yValues[c]) * h);
            int y = height + topMargin - (int) Math.rint(yd);
            g.add(new Point2d(ipart, y));
        }

        return createInterpolation(item.getInterpolation(), g);
    }

    private void drawTooltip(Graphics g, CurveSeries item, DiagramPanel panel) {

        if (item.isHovered()) {
            // Show tooltip
            Font tooltipFont = item.getFont("ID_TOOLTIP").orElse(g.getFont());
            panel.showTooltip(item.getTooltip(), tooltipFont);
        } else {
            panel.markTipRequested();
        }
    }

    /**
     * Draws a single value label of a graph.
     * The position of the label is independent from data pair location.
     *
     * @param p    target location
     * @param text value text
     * @param x    x-axis value
     * @param y    y-axis value
     * @param g2   {@link Graphics2D} object
     * @param area target render area
     * @param gui  {@link DiagramPanel} object
     */
    private void drawValueLabel(Point p, String text, int x, int y, Graphics2D g2, Rectangle area, DiagramPanel gui) {
        // Keep value inside
        Point valueDrawPoint = DiagramUtil.keepInside(p, area, DiagramUtil.measureText(g2, text, gui));
        g2.drawString(text, valueDrawPoint.x, valueDrawPoint.y);
        // Marks the data point with a 4x4 dot centred on it. The dot stays at the exact point even
        // when the label text was moved to stay inside the area.
        g2.fillOval(x - 2, y - 2, 4, 4);
    }

    /**
     * Creates the interpolation as defined by configuration
     *
     * @param interpolation interpolation algorithm
     * @param points        interpolation points
     * @return interpolation object
     */
    private Curve createInterpolation(CurveSeries.CurveInterpolation interpolation, ArrayList<Point2d> points) {
        Curve curve;
        // Switching on a null interpolation throws NullPointerException; any constant not listed
        // falls back to linear interpolation.
        switch (interpolation) {
            case CUBIC:
                curve = new CubicSplineCurve(points);
                break;
            case CUBIC2:
                curve = new SmoothCurve(points);
                break;
            case COSINE:
                curve = new CosineCurve(points);
                break;
            default:
                curve = new LinearCurve(points);
        }
        return curve;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public LayerType getType() {
        return LayerType.CURVE;
    }

}
