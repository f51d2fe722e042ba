/*
 * Draws a multi-line text label whose lines are placed LEFT, RIGHT or CENTER within the block,
 * depending on the inherited alignment string. Each line is coloured from textColors by its index,
 * or with the graphics context's current colour when the array is shorter. Line i is drawn at y =
 * screenTop + 12 + fontHeight * i. After drawing, each branch rewrites screenRight (and the right
 * branch also screenLeft) from the measured sizes, so the block's screen extent is known only
 * after a paint.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.tools.text.TextRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Show text bloc with alignment : RIGHT, LEFT or CENTER according to anchor
 */
public class AlignedTextGraphicObject extends TextLabel {

    /**
     * Per-line colours indexed like lines; a line whose index is past the end of this array falls
     * back to the current colour of the Graphics2D.
     */
    private Color[] textColors = null;

    /**
     * Stored and returned only by the getter and setter below; the drawing code does not read it.
     */
    private String label;

    public void setTextColors(Color[] textColors) {
        this.textColors = textColors;
    }

    @Override
    protected void drawLines(Graphics2D g2, boolean isShadow, int fontHeight, int textHeight, int textWidth,
            Color areaColor, boolean isHighlighted) {
        // An alignment other than these three draws nothing and leaves screenRight unchanged.
        if (alignment.equals("LEFT")) {
            drawLeftAligned(g2, isShadow, fontHeight, textHeight, areaColor, isHighlighted);
        } else if (alignment.equals("RIGHT")) {
            drawRightAligned(g2, isShadow, fontHeight, textHeight, textWidth, areaColor, isHighlighted);
        } else if (alignment.equals("CENTER")) {
            drawCentered(g2, isShadow, fontHeight, textWidth, areaColor, isHighlighted);
        }
    }

    private void drawCentered(Graphics2D g2, boolean isShadow, int fontHeight, int textWidth, Color areaColor,
            boolean isHighlighted) {
        for (int index = 0; index < lines.length; index++) {
            // Offsets each line by half the free width. Example: textWidth 100 and a line of 60
            // give 20. Integer division drops the remainder, so a free width of 5 gives 2.
            int startPointAdjustment = (textWidth - lineWidths[index]) / 2;
            // The current colour is read fresh for each line, so it is the fallback for any line
            // without an entry in textColors.
            Color textColor = g2.getColor();
            if (index < textColors.length) {
                textColor = textColors[index];
            }
            // Baseline of this line: 12 below screenTop for the first line, then one fontHeight
            // lower per following line.
            TextRenderer.drawTextWithOptions(g2, areaColor, textColor, lines[index],
                    (int) screenLeft + startPointAdjustment, (int) screenTop + 12 + fontHeight * index, isShadow,
                    isHighlighted);
        }
        // The block's right edge is the left edge plus the widest line's width passed in as
        // textWidth.
        screenRight = screenLeft + textWidth;
    }

    private void drawRightAligned(Graphics2D g2, boolean isShadow, int fontHeight, int textHeight, int textWidth,
            Color areaColor, boolean isHighlighted) {
        for (int index = 0; index < lines.length; index++) {
            // Right-aligns each line. Example: textWidth 100 and a line of 60 start at screenLeft + 40.
            int startPointAdjustment = textWidth - lineWidths[index];
            Color textColor = g2.getColor();
            if (index < textColors.length) {
                textColor = textColors[index];
            }
            TextRenderer.drawTextWithOptions(g2, areaColor, textColor, lines[index],
                    (int) screenLeft + startPointAdjustment, (int) screenTop + 12 + fontHeight * index, isShadow,
                    isHighlighted);
        }
        // Runs after all lines are drawn, so it changes the stored extent but not where the text
        // appeared. Example: screenLeft 10, textWidth 100, textHeight 30 give screenLeft 80 and
        // screenRight 180.
        screenLeft = screenLeft + textWidth - textHeight;
        screenRight = screenLeft + textWidth;
    }

    private void drawLeftAligned(Graphics2D g2, boolean isShadow, int fontHeight, int textHeight, Color areaColor,
            boolean isHighlighted) {
        for (int index = 0; index < lines.length; index++) {
            Color textColor = g2.getColor();
            if (index < textColors.length) {
                textColor = textColors[index];
            }
            TextRenderer.drawTextWithOptions(g2, areaColor, textColor, lines[index], (int) screenLeft,
                    (int) screenTop + 12 + fontHeight * index, isShadow, isHighlighted);
        }
        // The right edge here is computed from textHeight rather than textWidth. Example:
        // screenLeft 10 and textHeight 30 give screenRight 40.
        screenRight = screenLeft + textHeight;
    }



    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Adds nothing to the inherited paint; drawing reaches drawLines through the superclass.
     */
    @Override
    public void paint(Graphics g, Dimension dim, Point2D.Double panZoom, Point2D.Double scale, VisibleImageState imageState, boolean considerAnchorFollowing, boolean safeEntityBorder) {
        super.paint(g, dim, panZoom, scale, imageState, considerAnchorFollowing, safeEntityBorder);

    }
}
