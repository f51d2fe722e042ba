/*
 * Declares callbacks that draw onto a Graphics2D target at integer coordinates: text, a trace
 * given as parallel x and y arrays with a label, lines, rectangles and labels.
 */
package com.fenvonor.dicomTk.waveform.render;

import java.awt.Graphics2D;

public interface GraphicsPainter {
    public void drawText(Graphics2D graphics, String text, int xPos, int xStart);
    public void drawTrace(Graphics2D graphics, int[] xCoordsStart, int[] yCoordsStart, int yv, String label);
    public void drawLine(Graphics2D graphics, int xStart, int yStart, int xEnd, int yEnd);
    public void drawRect(Graphics2D graphics, int xStart, int yStart, int width, int height);
    public void drawLabel(Graphics2D graphics, String label, int xStart, int yStart);
}
