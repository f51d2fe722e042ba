/*
 * Draws each text line centred across the box, one step below the previous line, and then sets the
 * right screen edge from the box width.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.tools.text.TextRenderer;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Boxed multi-line text annotation without a leader line.
 */
public class TextAnnotation2 extends TextAnnotation
{
    public TextAnnotation2()
    {
        setMultiLine(true);
        setBoxed(true);
        setLeaderVisible(false);
        setImageSpace(false);
    }

    @Override
    protected void drawLines(Graphics2D g, boolean isHighlightSelection, int step, int centOfTheTotalBox, int widthOfTheRectBox, Color aColor, boolean b)
    {
    	for (int i = 0; i < lines.length; i++)
        {
            int wrecks = lineWidths[i];
            int baseLineDiff = widthOfTheRectBox / 2 - wrecks / 2;
            TextRenderer.drawTextWithOptions(g, aColor, g.getColor(), lines[i], (int)screenX1 + baseLineDiff, (int)screenY1+12 + step * i, isHighlightSelection, b);
        }
        screenX2 = screenX1 + widthOfTheRectBox;
    }

}
