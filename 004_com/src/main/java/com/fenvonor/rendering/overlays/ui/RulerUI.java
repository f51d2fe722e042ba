/*
 * Paints a vertical ruler for a ScaleBarCornerComponent from its ScaleBarOverlay. The spine is
 * barPixels tall, with ticks every tickStep units: full length at hundreds and at the end, shorter
 * at tens, and half length at fives or single steps depending on the scale value. The formatted
 * label goes below the spine. Ticks point left from a spine near the right edge, or point right
 * when left aligned. The polygon is drawn twice, one pixel apart, in background then foreground
 * colour.
 */
package com.fenvonor.rendering.overlays.ui;

import com.fenvonor.rendering.overlays.Alignment;
import com.fenvonor.rendering.overlays.OverlayColors;
import com.fenvonor.rendering.overlays.annotations.ScaleBarOverlay;
import com.fenvonor.rendering.overlays.components.cornercomponents.ScaleBarCornerComponent;
import com.fenvonor.tools.text.TextRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class RulerUI extends ComponentUI
{
    @Override
    public void paint(Graphics g, JComponent c)
    {
        ScaleBarCornerComponent corner = (ScaleBarCornerComponent) c;
        ScaleBarOverlay model = corner.getOverlay();
        int fontSize = model.getFontSizeForScale();
        Alignment alignment = model.getAlignment();

        int barPixels = model.getScaleBarPixels();
        double length_mmTick = model.getLengthMm();
        double mmScale = model.getScaleValue();
        double tickStep = model.getTickStep();

        // At least 18 px. For example, font 40 gives 32, and the tens ticks then get 78% of that,
        // 24.
        int tickSide = Math.max(18, (int)(fontSize * 0.8)); // width of tick marks
        int tickSW = (int)(tickSide * 0.78);

        // Stroke width is 1 plus 1 per 50 font points, so font 120 draws 3 px lines.
        final int strokesIndex = 1 + (fontSize / 50);
        Stroke basicStroke = new BasicStroke(strokesIndex);

        Graphics2D g2d = (Graphics2D) g;
        Stroke old = g2d.getStroke();
        g2d.setStroke(basicStroke);

        int leftEdge = 0;

        // Build the Ruler string
        String strRuler = model.formatScaleLabel();

        boolean leftAligned = Alignment.LEFT_ALIGNED.equals(alignment);
        if (!leftAligned)
        {
            leftEdge = corner.getPanelSize().width;
        }
        // Right aligned: the spine sits half a tick in from the component's right edge and is
        // centred vertically in the minimum height.
        int offsetX = corner.getWidth() - (int)(tickSide / 2);
        int offsetY = (int)(corner.getMinimumSize().getHeight() / 2 - barPixels / 2);
        if (leftAligned)
        {
            // Negated lengths make offsetX - tickSide point right, so the tick code below serves
            // both alignments.
            offsetX = (int)(tickSide / 2);
            tickSide = -tickSide;
            tickSW = -tickSW;
        }
        // Fifth ticks are dropped when the scale value is over 100, and single-step ticks are
        // added when it is 10 or less.
        boolean paintFifth = true, paintTenth = false;

        double ms = model.getScaleValue();
        if (ms > 100)
        {
            paintFifth = false;
        }
        if (ms <= 10)
        {
            paintTenth = true;
        }

        // Count how many points we'll need in the polygon to draw the ruler.
        int nPts = ((int)Math.ceil((mmScale + 1) / tickStep)) * 3 + 2;
        int[] xs = new int[nPts];
        int[] ys = new int[nPts];

        // Points 0 and 1 are the spine's bottom and top. Each tick adds out-and-back points on the
        // same y, so the outline returns to the spine, and closing the polygon draws the spine
        // back down.
        xs[0] = offsetX;
        ys[0] = offsetY + barPixels;
        xs[1] = offsetX;
        ys[1] = offsetY;
        int pt = 2;

        // Example: mmScale 100 and tickStep 10 run 11 passes, using 33 tick points plus 2, which
        // matches nPts 35.
        for (int i = 0; i <= mmScale; i = (int)(i + tickStep))
        {
            int tickY = (int)(offsetY + length_mmTick * i);
            // Hundreds and the last value always get a full-length tick and skip the other cases.
            if ((i % 100 == 0) || (i == mmScale)) // Main hundredth part
            {
                xs[pt] = offsetX;
                ys[pt++] = tickY;
                xs[pt] = offsetX - tickSide;
                ys[pt++] = tickY;
                xs[pt] = offsetX;
                ys[pt++] = tickY;
                continue;
            }

            if (i % 10 == 0)
            {
                // Always paint a length tick for tens
                xs[pt] = offsetX;
                ys[pt++] = tickY;
                xs[pt] = offsetX - tickSW;
                ys[pt++] = tickY;
                xs[pt] = offsetX;
                ys[pt++] = tickY;
            }
            else if (paintFifth && i % 5 == 0)
            {
                xs[pt] = offsetX;
                ys[pt++] = tickY;
                xs[pt] = offsetX - tickSide / 2; // half length
                ys[pt++] = tickY;
                xs[pt] = offsetX;
                ys[pt++] = tickY;
            }
            else if (paintTenth)
            {
                xs[pt] = offsetX;
                ys[pt++] = tickY;
                xs[pt] = offsetX - tickSW / 2; // half length
                ys[pt++] = tickY;
                xs[pt] = offsetX;
                ys[pt++] = tickY;
            }
        }
        // Steps that match no case add no points, so only the first pt entries are used.
        Polygon ruler = new Polygon(xs, ys, pt);

        // Paint the ruler lines
        Color draw = OverlayColors.getForegroundColor(model.getDicomInformation(), model.getDicomImage());
        Color fill = OverlayColors.getBackgroundColor(model.getDicomInformation(), model.getDicomImage());
        g2d.setColor(fill);
        g2d.drawPolygon(ruler);
        g2d.setColor(draw);
        // The shift of one pixel up and left lets the background copy show as an outline next to
        // the foreground copy.
        ruler.translate(-1, -1);
        g2d.drawPolygon(ruler);

        // Paint the text
        int rx = offsetX - leftEdge;
        // Keeps the right-aligned label from starting left of the component.
        if (rx < 0)
        {
            rx = 0;
        }
        if (leftAligned)
        {
            // tickSide is negative here. Example: tickSide -18, offsetX 9, leftEdge 0 give rx 0.
            rx = offsetX + (tickSide - leftEdge) / 2;
        }
        // The baseline is one font size below the spine's bottom.
        int ry = offsetY + barPixels + fontSize; // Drop text below ruler
        g2d.setFont(model.getScaleFont());
        // Restores the caller's stroke before the text is drawn.
        g2d.setStroke(old);

        TextRenderer.drawTextWithOptions(g2d, fill, draw, strRuler, rx, ry, model.isUseRenderingHints(), true);
    }
}
